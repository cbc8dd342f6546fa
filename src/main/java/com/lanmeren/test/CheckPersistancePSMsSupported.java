/*
 * Scans a fixed source directory for files named PS*.java, loads each matching class by name
 * through the system class loader, and calls validatePersistenceMethods on a new instance of every
 * non-abstract one. Validation failures are collected rather than stopping the scan, so one run
 * reports every PersistenceException it meets. A failure to load or instantiate a class prints a
 * message and returns from main at once, before any summary. Abstract classes are counted and
 * skipped because they cannot be instantiated.
 */
package com.lanmeren.test;

import com.lanmeren.persistence.PersistenceBase;
import com.lanmeren.persistence.PersistenceException;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class CheckPersistancePSMsSupported  
{
	public static void main(String[] arg)
	{
		File implDir = new File("X:/workspace/lanmeren/com/lanmeren/persistence/impl");
		File[] files = implDir.listFiles();
		
		// count covers instantiated classes whether or not validation passed; abstractCount covers
		// the skipped abstract ones.
		int count = 0, abstractCount = 0;
		List<PersistenceException> exceptions = new ArrayList<PersistenceException>();

		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];

			if (file.getName().startsWith("PS") && file.getName().endsWith(".java"))
			{	
				// Drops the 5-character ".java" suffix to form the binary name, e.g. "PSFoo.java"
				// becomes "com.lanmeren.persistence.impl.PSFoo". The class must be on the system
				// classpath; the directory only supplies names.
				String classFilename  = "com.lanmeren.persistence.impl." + file.getName().substring(0, file.getName().length() - 5);		
				Class<? extends PersistenceBase> classObj = null; 
				
				try
				{
					classObj = (Class<? extends PersistenceBase>) ClassLoader.getSystemClassLoader().loadClass(classFilename);
				}
				catch(ClassNotFoundException e) 
				{
					System.out.println("Failure, class not found exception for: " + classFilename);
					return;
				}	       
				
				if(Modifier.isAbstract(classObj.getModifiers()))
				{
					abstractCount++;
				}
				else
				{
					PersistenceBase psObj = null; 
					 
					try
					{
						// newInstance needs an accessible no-argument constructor, so a class
						// without one ends the run through the catch blocks below.
						psObj = classObj.newInstance();
					} 
					catch (IllegalAccessException e)
					{
						System.out.println("Illegal access exception instantiating: " + classFilename);
						return;
					}
					catch(InstantiationException e) 
					{
						System.out.println("Instantitation exception for " + classFilename);
						System.out.println(e);
						return;
					}	        
					
					try
					{
						psObj.validatePersistenceMethods();
					}
					catch(PersistenceException e)
					{
						// The exception is kept for the report and the loop goes on, so later
						// classes are still checked.
						exceptions.add(e);
					}
					
					count++;
				}
			}
		}	
					
		// Reached only when every matching file loaded and instantiated, since each load or
		// instantiation failure above returns first.
		System.out.println("Persistance classes processed: " + count + ", " + abstractCount  + " abstract classe(s) skipped.");	
		System.out.println(exceptions.size() + " errors found.");
		
		for (PersistenceException exception : exceptions)
		{
			System.out.println("--------------------------------------------------------");
			System.out.println(exception.toString());
			System.out.println("--------------------------------------------------------");
		}
	}
}
