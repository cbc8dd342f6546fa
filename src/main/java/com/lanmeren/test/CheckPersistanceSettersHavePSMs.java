/*
 * Scans the same PS*.java file listing, loads and instantiates each non-abstract class, and checks
 * that every public setter has a field descriptor of the same name. The field name is taken from
 * the method name after "set" with its first letter lowercased. Setters the instance lists in
 * getCheckSetterIgnoreMethods are skipped. Unmatched setters print a warning and are counted,
 * while any loading or instantiation failure propagates out of main as an exception.
 */
package com.lanmeren.test;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class CheckPersistanceSettersHavePSMs  
{
	public static void main(String[] arg) throws Exception
	{
		File implDir = new File("X:/workspace/lanmeren/com/lanmeren/persistence/impl");
		File[] files = implDir.listFiles();
					
		int count = 0, abstractCount = 0, warningCount = 0;
		
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];

			if (file.getName().startsWith("PS") && file.getName().endsWith(".java"))
			{	
				String classFilename  = "com.lanmeren.persistence.impl." + file.getName().substring(0, file.getName().length() - 5);		
				Class<? extends PersistenceBase> classObj = (Class<? extends PersistenceBase>) ClassLoader.getSystemClassLoader().loadClass(classFilename);
				
				if(Modifier.isAbstract(classObj.getModifiers()))
				{
					abstractCount++;
				}
				else
				{
					PersistenceBase persObj = classObj.newInstance();
					List<PFD> psdList = persObj.getFieldDescriptors();

					// getMethods returns inherited public methods as well, so setters declared on
					// a base class are checked against this class's descriptors too.
					final Method[] classMethods = classObj.getMethods();

					for (int j = 0; j < classMethods.length; j++) 
					{
						Method method = classMethods[j];
						
						if(   method.getName().startsWith("set")
						   && persObj.getCheckSetterIgnoreMethods().contains(method.getName()) == false )
						{
							String methodNameEnd = method.getName().substring(3);
							// For example setFirstName gives FirstName, then firstName, which must
							// equal some PFD's getFieldName exactly, case included.
							String methodNameEndAdjustedCase = methodNameEnd.substring(0, 1).toLowerCase() + methodNameEnd.substring(1);
							boolean matched = false;
							
							for(PFD pfd : psdList)
							{
								if(pfd.getFieldName().equals(methodNameEndAdjustedCase))
								{
									matched = true;
									break;
								}
							}
							
							if(!matched)
							{
								System.out.println("WARNING: Method " + method.getName() + " on: " + classObj.getName() + " has no matching PFD");
								warningCount++;
							}
						}
					}
			
					// Counted once per class, however many warnings it produced.
					count++;
				}				
			}
		}	
					
		System.out.println("Persistance classes processed: " + count + ", " + abstractCount  + " abstract classe(s) skipped.");
		System.out.println(warningCount  + " warnings found.");
	}
}
