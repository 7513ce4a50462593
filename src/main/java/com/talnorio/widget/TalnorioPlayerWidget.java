package com.talnorio.widget;

import android.appwidget.AppWidgetProvider;

/**
 * The Talnorio player home screen widget.
 */
public class TalnorioPlayerWidget extends AppWidgetProvider{

}
