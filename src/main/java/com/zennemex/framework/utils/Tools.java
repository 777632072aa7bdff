/*
 * Reflection helpers. They find classes in the app's own dex whose names start with a package
 * name, filter them to implementations or subclasses of a given type, and cast objects without
 * throwing.
 */
package com.zennemex.framework.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Tools {
    /**
     * 通过包名获取接口的实现类
     * @param interfaceCls 接口类
     * @return 实现类列表
     */
    public static List<Class> getAllClassByInterface(Context context, Class interfaceCls) {
        List<Class> returnClassList = new ArrayList<Class>();
        
        // A non-interface argument returns an empty list. Only names under the interface's own
        // package prefix are scanned, so implementations elsewhere are not found. Abstract classes
        // are included because only interfaces are excluded.
        if (interfaceCls.isInterface()) {
            // 通过包名获取类列表
            List<Class> allClass = Tools.getAllClassByPackage(context, interfaceCls.getPackage().getName());
            
            for (Class cls : allClass) {
                if (interfaceCls.isAssignableFrom(cls)){
                    if (!cls.isInterface()) {
                        returnClassList.add(cls);
                    }
                }
            }
        }
        
        return returnClassList;
    }
    
    /**
     * 获取子类列表
     */
    public static List<Class> getAllSubClassByClass(Context context, Class cls) {
        List<Class> returnClassList = new ArrayList<Class>();
        List<Class> allClass = Tools.getAllClassByPackage(context, cls.getPackage().getName());
        for (Class entity : allClass) {
            // isAssignableFrom is true for cls itself, so a non-interface cls appears in its own
            // result.
            if(cls.isAssignableFrom(entity)) {
                if(!entity.isInterface()){
                    returnClassList.add(entity);
                }
            }
        }
        return returnClassList;
    }

    /**
     * 通过包名获取类列表
     */
    public static List<Class> getAllClassByPackage(Context context, String pkgName) {
    	// Reads class names from the APK at the package code path. The match is a plain string
    	// prefix, so "com.a.b" also picks up "com.a.bc". Classes that fail to load are skipped
    	// silently, and an IOException is logged and returns whatever was collected so far,
    	// possibly nothing. Below API 8 the list is always empty.
    	List<Class> returnClassList = new ArrayList<Class>();
    	
    	try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				DexFile df = new DexFile(context.getPackageCodePath());
				Enumeration<String> enumeration = df.entries();
				while (enumeration.hasMoreElements()) {
					String className = enumeration.nextElement();
					if (className.startsWith(pkgName)) {
						try{
			        		returnClassList.add(Class.forName(className));
			        	}catch(Exception e){

						}
					}
				}
				df.close();
			}
    	}catch (IOException e) {
            Log.e("aiqi", "getAllClassByPackage throw IOException");
        }
    	
    	return returnClassList;
    }

    /**
     * Returns val cast to type, or null when type is null, val is null or val is of another type.
     * Callers must therefore check for null rather than catch ClassCastException.
     */
    public static <M> M ConvertObj(Class<M> type, Object val){
        M out = null;
        if(type != null && type.isInstance(val)){
            out = type.cast(val);
        }
        return out;
    }
}
