/*
 * Empty activity that inherits all its behaviour from BaseActivity in hxui.
 */
package com.cyleto.renyidoctor.ui;

import com.cyleto.renyidoctor.hxui.BaseActivity;

public class HandlePatientActivity extends BaseActivity {
}
