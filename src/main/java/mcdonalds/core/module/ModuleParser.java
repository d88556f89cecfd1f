/*
 * Builds the module table from XML resources. loadModules scans the public fields of the given
 * resource class, resolves each field named "module_..." to an xml resource id, and hands that id
 * to loadModule. loadModule accepts either a single Module root element or a Modules root with
 * Module children. readModule creates each module by reflection from its "module" attribute and
 * stores it in the caller's map under its "name" attribute. Parse and instantiation errors are
 * printed and skipped, so one bad file or class does not stop the others from loading.
 */
package mcdonalds.core.module;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse module xml resources
 */
public class ModuleParser {

    Context mAppContext;
    public ModuleParser(Context appContext)
    {
        mAppContext = appContext;
    }

    /**
     * Load all module resources
     */
    public void loadModules(Class<?> RxRClass, Map<String,Module> modules) {
        Field xmlRes[];
        Log.d("ModuleManager", "Package: " + RxRClass.getPackage().getName());
        String pkg = RxRClass.getPackage().getName();
        // getFields returns only public fields, inherited ones included, and every field whose
        // name starts with "module_" is tried.
        xmlRes = RxRClass.getFields();
        for (Field field : xmlRes) {
            Log.d("ModuleManager", "Xml: " + field.getName());
            if( field.getName().startsWith("module_") ) {
                // getIdentifier returns 0 when the package has no xml resource of that name, and
                // such fields are skipped.
                int id = mAppContext.getResources().getIdentifier(field.getName(), "xml", pkg);
                if( id != 0 ) {
                    loadModule(id, modules);
                }
            }
        }
    }

    /**
     * Load modules of one resource file
     */
    private void loadModule(int rid, Map<String,Module> modules) {

        Log.d("ModuleManager", "Resource: " + rid);
        XmlResourceParser parser = mAppContext.getResources().getXml(rid);
        try {
            int curTag;
            // Skips the prolog and any text until the first element; a document without elements
            // ends here with nothing loaded.
            while( true) {
                curTag = parser.next();
                if( curTag == XmlPullParser.START_TAG ) {
                    break;
                }
                if( curTag == XmlPullParser.END_DOCUMENT ) {
                    return;
                }
            }
            if (curTag != XmlPullParser.START_TAG) {
                return;
            }
            Log.d("ModuleManager", "Xml name: " + parser.getName());
            if (parser.getName().equals("Module")) {
                readModule(parser, modules);
            } else if (parser.getName().equals("Modules")) {

                Log.d("ModuleManager", "Start Tag: " + parser.getName());

                // Inside a Modules root each Module start tag is read where it appears, other tags
                // are ignored, and the loop stops at the closing Modules tag.
                while (true) {
                    curTag = parser.next();
                    if (curTag == XmlPullParser.START_TAG) { // content tag
                        Log.d("ModuleManager", "Start Tag: " + parser.getName());
                        if (parser.getName().equals("Module")) {
                            readModule(parser, modules);
                        }
                    } else if (curTag == XmlPullParser.END_TAG) {
                        Log.d("ModuleManager", "End Tag: " + parser.getName());
                        if (parser.getName().equals("Modules")) {
                            return;
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on every path, including the early returns above.
            parser.close();
        }
    }

    /**
     * Read One module and instantiate it
     */
    private void readModule(XmlResourceParser parser, Map<String,Module> modules)
    {
        String moduleName = parser.getAttributeValue(null, "name");
        Log.d("ModuleManager", "Xml attr[name]: " + parser.getAttributeValue(null, "name"));
        String moduleClassPath = parser.getAttributeValue(null, "module");
        Log.d("ModuleManager", "Xml attr[module]: " + parser.getAttributeValue(null, "module"));

        // Elements without a "module" attribute are skipped without a log entry.
        if( moduleClassPath != null ) {
            // A name already in the map keeps its first instance, and later entries with that name
            // are only logged, so the file read first wins.
            if( modules.get(moduleName) != null ) {
                Log.d("ModuleManager", "Module: " + moduleName +" already instantiated!" );
            }
            else {
                Module module = instantiateModule(moduleClassPath);
                if( module == null ) {
                    Log.d("ModuleManager", "Module: " + moduleName +" failed to instantiat!" );
                }
                else {
                    modules.put(moduleName, module);
                }
            }
        }
    }

    /**
     * Instantiate One Module class
     */
    private Module instantiateModule(String modulePath)
    {
        try {
            Class<?> moduleClass = Class.forName(modulePath);
            // Each module class must declare a constructor that takes exactly one Context.
            // getDeclaredConstructor also finds non-public ones, but newInstance throws
            // IllegalAccessException when the constructor is not accessible.
            Constructor<?>  moduleConstructor = moduleClass.getDeclaredConstructor(Context.class);
            return (Module) moduleConstructor.newInstance(mAppContext);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions; null tells readModule to log the
        // failure and skip the entry.
        return null;
    }
}
