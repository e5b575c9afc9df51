/*
 * Collects the contents of a table/row/col XML document during SAX parsing and turns each row into
 * an SQL insert statement string. startElement opens a table, row or column buffer. characters
 * appends text to the current column. endElement closes a column into its row, and a row into the
 * table. getResult may only be called after parsing has finished, because it reads the collected
 * rows.
 */
package com.cyleto.renyidoctor.utils;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityDataHandler extends DefaultHandler {

    String sql=null; //Insert的SQL语句
    String tablename=null; //表名
    String buf=null; //临时
    String colname=null; //列名
    ArrayList<String> row=null;  //每一行按列存储
    ArrayList<ArrayList<String> > all_rows=null; //一个表(多行)

    StringBuffer data_col=new StringBuffer();  //临时保存列数据

    ArrayList<String> dataList = null;
    private static String TABLE="table";
    private static String COL="col";
    private static String ROW="row";
    @Override
    public void startDocument() throws SAXException {

        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equals(TABLE))
        {
            // The table name is taken positionally from the first attribute, whatever that
            // attribute's name is.
            tablename=attributes.getValue(0); //默认是attributes的第一个就是表名
            // Each table element starts a fresh row list, so after parsing only the rows of the
            // last table remain.
            all_rows=new ArrayList<ArrayList<String>>();
        }
        else if (localName.equals(ROW))
        {
            row=new ArrayList<String>();
        }
        else if (localName.equals(COL))
        {
            // A new buffer per column discards the whitespace text that characters appended
            // between elements.
            data_col=new StringBuffer();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (!localName.equals(TABLE))
        {
            if (localName.equals(ROW))
            {
                all_rows.add(row);
            }
            else if (localName.equals(COL))
            {
                String col=data_col.toString();
                row.add(col);
                data_col.setLength(0);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        data_col.append(ch,start,length);
    }

    /**
     * Builds one statement per row, leaving the first column unquoted and quoting all later
     * columns. For example, table t with row ["1","北京","0"] gives "insert into t values(1,'北京',
     * '0' );".
     */
    public ArrayList<String> getResult()
    {
        dataList=new ArrayList<String>();
        for (int i=0;i<all_rows.size();++i)
        {
            sql="insert into "+tablename+" values(";
            ArrayList<String> row=all_rows.get(i);
            for (int j=0;j<row.size();++j)
            {
                if(j==0){
                    sql+=row.get(j)+",";
                }else{
                    if(j==row.size()-1){
                        sql+="'"+row.get(j)+"' );";
                    }else{
                        sql+="'"+row.get(j)+"', ";
                    }
                }
            }
            Log.i("sql",sql);
            dataList.add(sql);
        }
        return dataList;
    }
}
