package app.handlers;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts files whose names end with ".xml". */
public final class XmlFileFilter implements FilenameFilter {public static final XmlFileFilter INSTANCE = new XmlFileFilter();@Override public final boolean accept(File dir, String name) {return name.endsWith(".xml");}}
