/*
 * Reads the province, city and district XML bundled as the raw resource city_data with a SAX
 * parser and returns the list that CityDataHandler collects.
 */
package com.cyleto.renyidoctor.utils;

import android.content.Context;

import com.cyleto.renyidoctor.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 工具类：解析三级联动省市区
 */
public class XmlParse {
    Context context;

    public XmlParse(Context context) {

        this.context = context;
    }


    public ArrayList<String> parserCityData(){
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = null;
        try {
           parser = factory.newSAXParser();
        } catch (Exception e) {

            e.printStackTrace();
        }

        CityDataHandler handler = new CityDataHandler();
        // Errors from creating the parser or from parsing are only printed; in either case the
        // handler's result is still returned, holding whatever it gathered before the failure.
        try {
            InputStream is = context.getResources().openRawResource(R.raw.city_data);
            parser.parse(is, handler);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return handler.getResult();
    }
}
