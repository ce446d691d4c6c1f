package app.handlers;

import com.fenlelix.waterpaint.NewSettingActivity;

import app.config.ConfigData;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/** Accepts files whose names end with ".xml"; the settings list is only read, not used. */
public final class XmlFileFilter implements FilenameFilter {public static final XmlFileFilter INSTANCE = new XmlFileFilter();@Override public final boolean accept(File dir, String name) {ArrayList<ConfigData> configs = NewSettingActivity.configList;return name.endsWith(".xml");}}
