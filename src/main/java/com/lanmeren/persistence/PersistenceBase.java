package com.lanmeren.persistence;

import com.lanmeren.main.Main;
import com.lanmeren.main.StringEncryptor;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base for objects stored as XML elements. Subclasses register PFDs in their constructor and
 * expose public getters and setters under the names those PFDs give. Loading and saving reach
 * those getters and setters through reflection.
 */
public abstract class PersistenceBase implements Serializable
{
	public static final String		VERSION_MAJOR_KEY							= "version_major";
	public static final String		VERSION_MINOR_KEY							= "version_minor";
	public static final String		VERSION_BUILD_KEY							= "version_build";
	public static final String		LIST_ITEM_NODE_NAME							= "value";
	/**
	 * Written in place of an empty String. An element holding an empty text node parses back with
	 * no child, which would fail the one-text-child rule in loadFromDOM. A String whose real value
	 * equals this text loads back as "".
	 */
	public static final String		EMPTY_STRING								= "dt-persistence-emptyString";
	/**
	 * Written as the only text child to mark a null String, a null list, a null contained object
	 * or a null list item. A String whose real value equals this text loads back as null.
	 */
	public static final String		NULL										= "dt-persistence-null";
	/**
	 * Held in addPFD order until writeToDOM re-sorts this list in place by subsection.
	 */
	private List<PFD>				fieldDescriptors							= new ArrayList<PFD>();
	private boolean					fieldDescriptorsSet							= false;
	private List<String>				checkSetterIgnoreMethods					= new ArrayList<String>();
	
	// FOLLOWING METHOD IS SUITABLE FOR OVERRIDING
	public abstract String		getXMLNodeName();
	
	
	
	/**
	 * Also records that descriptors were registered, which validatePersistenceMethods requires.
	 */
	protected void addPFD(PFD pfd)
	{
		fieldDescriptors.add(pfd);
		fieldDescriptorsSet = true;
	}
	
	
	/**
	 * Clamps value to [min, max]: (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. min is tested
	 * first, so if min > max, a value below min still returns min.
	 */
	protected int constrainIntegerValue(int value, int min, int max)
	{
		if (value < min)
		{
			return min;
		}

		if (value > max)
		{
			return max;
		}// if " " in between

		return value;
	}// method end
	
	
	/**
	 * Objects of different runtime classes are never equal here, even where equals would say so:
	 * Integer 1 and Long 1 compare false. Two nulls are equal; one null alone is not.
	 */
	protected boolean isObjectEqual(Object o1, Object o2)
	{
		if( o1 == null && o2 == null )
		{
			return true;	
		}// if " " both null
		
		if( o1 != null && o2 != null )
		{
			if( o1.getClass().equals(o2.getClass()) )
			{
				return o1.equals(o2);
			}// if " " same classes				
			else
			{
				return false;
			}// else " " different classes
		}// if " " both not null
		
		// if we're still here, one is null and one isn't, return false
		return false;
	}// method end

	// parentNode can be null
	@SuppressWarnings("unchecked")
	public void loadFromDOM(Document doc, Node parentNode) throws PersistenceException
	{
		// When parentNode is null, this object is the document root and the file version is
		// checked first. Otherwise its element is the child of parentNode named getXMLNodeName().
		Node thisNode = null;
		if (parentNode == null)
		{// root node of the document
			thisNode = doc.getDocumentElement();
			checkVersion(thisNode);
		}// if " " no parent
		else
		{
			NodeList parentChildList = parentNode.getChildNodes();
			// There is no break, so if several children share the node name, the last one wins.
			for (int i = 0; i < parentChildList.getLength(); i++)
			{
				Node item = parentChildList.item(i);
				if (item.getNodeName().equals(getXMLNodeName()))
				{
					thisNode = item;
				}// if " " found
			}// for "
		}// if
		
		if (thisNode == null)
		{
			throw new PersistenceException("Persistance failure, node for " + getXMLNodeName() + " not found in parent");
		}//if " "

		// We have this nodes parent - now we can deal with this guy

		List<PFD> pfds = getFieldDescriptors();
		NodeList fieldNodes = thisNode.getChildNodes();

		// Each descriptor is dispatched on its value store type (0 single, 1 list) and on whether
		// its type is the string "PersistenceBase", which marks a contained object. Any other
		// combination throws.
		for (PFD pfd : pfds)
		{
			Node fieldNode = null;
			// As above, the last child carrying the field name is used.
			for (int i = 0; i < fieldNodes.getLength(); i++)
			{
				Node item = fieldNodes.item(i);
				if (item.getNodeName().equals(pfd.getFieldName()))
				{
					fieldNode = item;
				}// if " " found it
			}// for " "

			// Missing optional fields are skipped, so the object keeps whatever value its
			// constructor gave.
			if (fieldNode == null && pfd.isFieldRequired())
			{
				throw new PersistenceException("Persistance failure, node for: " + pfd.getFieldName() + " was not found but is required when loading: " + getClass().getName());
			}//if " "
			else if(fieldNode == null)
			{
				continue;
			}// else if " " not required
			
			// Now we deal with this one field
			if( pfd.getValueStoreType() == PFD.SINGLE && !pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// PRIMITIVE TYPE
				NodeList nodeChildren = fieldNode.getChildNodes();
				// Exactly one child is required, so an empty element, or one with a comment or
				// child element, is rejected. Empty Strings rely on the EMPTY_STRING marker for
				// this reason.
				if( nodeChildren.getLength() != 1 )
				{
					throw new PersistenceException("Persistance failure, node for: " + pfd.getFieldName() + " must have one child (a text node) to load primitive data. Error occured while loading a: " + getClass().getName());
				}// if " "
				Node nodeChild = nodeChildren.item(0);
				if( !(nodeChild instanceof Text)  )
				{
					throw new PersistenceException("Persistance failure, child node for: " + pfd.getFieldName() + " was not a text node but primitive data needed. Error occured while loading a: " + getClass().getName());
				}// if " "
				Text textNode = (Text)nodeChild;
				Object value = convertTextToPrimitive(textNode.getNodeValue(), pfd);
				setPrimitiveValue(pfd, value);
			}// if " " single
			else if( pfd.getValueStoreType() == PFD.LIST &&  !pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// PRIMITIVE TYPED LIST
				List<Object> values =  new ArrayList(); // <Object> deliberate
				// Check to see is null (we defined null lists by the containing node having the NULL text node instead of regular list value nodes
				if(	fieldNode.getChildNodes().getLength() == 1 && 
					fieldNode.getChildNodes().item(0) instanceof Text &&
					((Text)fieldNode.getChildNodes().item(0)).getNodeValue().equals(NULL))
				{
					// An element holding only the NULL text sets the field to null. An element
					// with no value children sets an empty list. Children not named
					// LIST_ITEM_NODE_NAME, such as whitespace text, are ignored.
					values = null;
				}// if " " a null list
				// Not null, construct as normal
				else
				{
					NodeList valueNodes = fieldNode.getChildNodes();
					for( int i=0; i<valueNodes.getLength(); i++ )
					{
						Node valueNode = valueNodes.item(i);
						if( valueNode.getNodeName().equals(LIST_ITEM_NODE_NAME) )
						{
							NodeList valueChildNodes = valueNode.getChildNodes();
							if (valueChildNodes.getLength() != 1)
							{
								throw new PersistenceException("Persistance failure, node for: " + pfd.getFieldName() + " list value node must have a single child (a text node) to load primitive data. Error occured while loading a: " + getClass().getName());
							}// if " "
							Node valueNodeChild = valueChildNodes.item(0);
							if (!(valueNodeChild instanceof Text))
							{
								throw new PersistenceException("Persistance failure, for: " + pfd.getFieldName() + " list value node was not a text node but primitive data needed. Error occured while loading a: " + getClass().getName());
							}// if " "
							Text textNode = (Text)valueNodeChild;
							Object value = convertTextToPrimitive(textNode.getNodeValue(), pfd);
							values.add(value);
						}// if " " a list item
					}// for " " list children
				}// else " " not null
				// The list elements are the boxed values built by convertTextToPrimitive.
				setValueList(pfd, values);
			}// if " " list and primitive type
			else if( pfd.getValueStoreType() == PFD.SINGLE &&  pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// SINGLE CONTAINED OBJECT
				if( !fieldNode.getNodeName().equals(pfd.getFieldName()) )
				{
					throw new PersistenceException("Persistance failure, for: " + pfd.getFieldName() + " containing node name didn't match expected property name. Error occured while loading a: " + getClass().getName());
				}// if " "
				NodeList fieldChildList = fieldNode.getChildNodes();
				if(	fieldChildList.getLength() == 1 &&
					fieldChildList.item(0) instanceof Text &&
					((Text)fieldChildList.item(0)).getNodeValue().equals(NULL))
				{
					// null object
					setObjectValue(pfd, null);
				}// if " " a null object
				else
				{
					// The child looks for its own getXMLNodeName() element inside the field
					// element, matching the nesting writeToDOM produces:
					// <fieldName><childNodeName>...</childNodeName></fieldName>. The declared
					// contained class is always the one instantiated; the "type" attribute written
					// on save is not read.
					PersistenceBase object = createObject(pfd);
					object.loadFromDOM(doc, fieldNode);
					setObjectValue(pfd, object);
				}// else " " not a null object
			}// if "
			else if( pfd.getValueStoreType() == PFD.LIST &&  pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// CONTAINED OBJECT LIST
				List<PersistenceBase> values =  new ArrayList<PersistenceBase>(); 
				// Check to see is null (we defined null lists by the containing node having the NULL text node instead of regular list value nodes
				if(	fieldNode.getChildNodes().getLength() == 1 && 
					fieldNode.getChildNodes().item(0) instanceof Text &&
					((Text)fieldNode.getChildNodes().item(0)).getNodeValue().equals(NULL))
				{
					values = null;
				}// if " " a null list
				else
				{
					NodeList valueNodes = fieldNode.getChildNodes();
					for( int i=0; i<valueNodes.getLength(); i++ )
					{
						Node valueNode = valueNodes.item(i);
						if( valueNode.getNodeName().equals(LIST_ITEM_NODE_NAME) )
						{
							// null object in list?
							NodeList valueChildList = valueNode.getChildNodes();
							if(	valueChildList.getLength() == 1 &&
								valueChildList.item(0) instanceof Text &&
								((Text)valueChildList.item(0)).getNodeValue().equals(NULL))
							{
								// null item 
								values.add(null);	
							}// if " " null item
							else
							{
								PersistenceBase object = createObject(pfd);
								// List items nest one level deeper:
								// <fieldName><value><childNodeName>...</childNodeName></value></fieldName>.
								object.loadFromDOM(doc, valueNode);
								values.add(object);
							}// else " " not a null item
						}// if " " a list item
					}// for " " list children
				}// else " " not a null list
				setValueList(pfd, values);
			}// if " " list and contained OBJECT type
			else
			{
				// don't know what to do
				throw new PersistenceException("Persistance failure, for: " + pfd.getFieldName() + " single/list/primitive/object combination unknown. Error occured while loading a: " + getClass().getName());
			}//else

		}// for " "
	}// method end

	public void writeToDOM(Document doc, Node parentNode) throws PersistenceException
	{
		Element root = doc.createElement(getXMLNodeName());

		List<PFD> pfds = getFieldDescriptors();
		
		Comparator<PFD> comparator = new Comparator<PFD>()
		{
			public int compare(PFD o1, PFD o2)
			{
				return o1.getStoreSubsectionName().compareTo(o2.getStoreSubsectionName());
			}// method end
		};//class end
		
		
		// Sorts the live descriptor list in place, so after the first write the order from addPFD
		// is lost for later loads too. Collections.sort is stable, so fields keep their
		// registration order within a subsection. A null subsection name throws
		// NullPointerException here.
		Collections.sort(pfds,comparator);
		// Counts distinct subsections. After sorting, equal names are adjacent, so each change of
		// name starts a new group. With no descriptors the count stays 0 and lastSubsection stays
		// null. The suppression test then short-circuits before dereferencing it.
		String lastSubsection = null;
		int subsectionCount = 0;
		for( PFD pfd : pfds )
		{
			if( lastSubsection == null ||
				!lastSubsection.equals( pfd.getStoreSubsectionName() ) 
			)
			{
				subsectionCount++;
			}// if " "
			
			lastSubsection = pfd.getStoreSubsectionName();
		}// for " "
		
		// Check for only one group "General settings" - we don't show group headers in this case as everything would be in a single group
		boolean suppressSubsectionNames = subsectionCount == 1 && lastSubsection.equals("General settings");
		
		// Reset so the first descriptor always opens a group comment. The exception is when names
		// are suppressed because there is a single group named "General settings".
		lastSubsection = null;
		for (PFD pfd : pfds)
		{
			
			if( !suppressSubsectionNames &&
				(lastSubsection == null ||
				 !lastSubsection.equals(pfd.getStoreSubsectionName())
				)
			)
			{
				String comment =  "++ " + getXMLNodeName() + " settings group: " + pfd.getStoreSubsectionName() + " ++";
				PSM.writeComment(comment, root, doc);
				lastSubsection = pfd.getStoreSubsectionName();
			}// if " " a new subsection	

			if( pfd.getValueStoreType() == PFD.SINGLE && !pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// PRIMITIVE TYPES
				Element fieldElement = doc.createElement(pfd.getFieldName());
				// "n/a" means no description attribute is written; the other branches follow the
				// same rule.
				if( !pfd.getStoreDescription().equals("n/a"))
				{
					fieldElement.setAttribute("description", pfd.getStoreDescription());
				}// if
				fieldElement.setAttribute("type", pfd.getType());
				fieldElement.setAttribute("required", pfd.isFieldRequired() ? "true" : "false");
				fieldElement.appendChild(doc.createTextNode(getPrimitiveValueAsString(pfd)));
				root.appendChild(fieldElement);
			}// if " " an integer field or such like
			else if( pfd.getValueStoreType() == PFD.LIST && !pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// PRIMITIVE TYPE LISTS
				Element fieldElement = doc.createElement(pfd.getFieldName());
				if( !pfd.getStoreDescription().equals("n/a"))
				{
					fieldElement.setAttribute("description", pfd.getStoreDescription());
				}// if
				fieldElement.setAttribute("type", pfd.getType());
				fieldElement.setAttribute("required", pfd.isFieldRequired() ? "true" : "false");
				List<String> values = getPrimitiveValuesAsStringList(pfd);

				// Look for null list - if we find that then we create a NULL text node
				if( values == null )
				{
					fieldElement.appendChild(doc.createTextNode(NULL));
				}// if " " a null lit
				// Not a null list so construct as normal
				else
				{
					for( String value : values )
					{
						Node listNode = doc.createElement(LIST_ITEM_NODE_NAME);
						listNode.appendChild(doc.createTextNode(value));
						fieldElement.appendChild(listNode);
					}// for " "
				}// else " " not a null list
				root.appendChild(fieldElement);
			}// if " " a list and its a primitive type
			else if( pfd.getValueStoreType() == PFD.SINGLE && pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// SINGLE CONTAINED OBJECT
				Element fieldElement = doc.createElement(pfd.getFieldName());
				if( !pfd.getStoreDescription().equals("n/a"))
				{
					fieldElement.setAttribute("description", pfd.getStoreDescription());
				}// if
				// For contained objects the type attribute holds the class name rather than
				// "PersistenceBase".
				fieldElement.setAttribute("type", pfd.getTypeContainedClass().getName());
				fieldElement.setAttribute("required", pfd.isFieldRequired() ? "true" : "false");
				PersistenceBase object = getObjectValue(pfd);
				if( object != null )
				{
					// Not a null object, populate as normal
					object.writeToDOM(doc, fieldElement);
				}// if " " not null
				else
				{
					// Null object, add null text node
					fieldElement.appendChild(doc.createTextNode(NULL));
				}// else " " null
				root.appendChild(fieldElement);				
			}// else if " " a single and its a contained object type
			else if( pfd.getValueStoreType() == PFD.LIST && pfd.getType().equals(PFD.PB_OBJECT) )
			{
				// CONTAINED OBJECT LIST
				Element fieldElement = doc.createElement(pfd.getFieldName());
				if( !pfd.getStoreDescription().equals("n/a"))
				{
					fieldElement.setAttribute("description", pfd.getStoreDescription());
				}// if
				fieldElement.setAttribute("type", pfd.getTypeContainedClass().getName());
				fieldElement.setAttribute("required", pfd.isFieldRequired() ? "true" : "false");
				List<PersistenceBase> values = getObjectValueList(pfd);

				// Look for null list - if we find that then we create a NULL text node
				if( values == null )
				{
					fieldElement.appendChild(doc.createTextNode(NULL));
				}// if " " a null lit
				// Not a null list so construct as normal
				else
				{
					for( PersistenceBase object : values )
					{
						Node listNode = doc.createElement(LIST_ITEM_NODE_NAME);
						// Check if item was null - if so create a null text node
						if( object != null )
						{
							object.writeToDOM(doc, listNode);
						}// if " " not a null item
						else
						{
							// Null object, add null text node
							listNode.appendChild(doc.createTextNode(NULL));
						}// else " " null item
						fieldElement.appendChild(listNode);
					}// for " "
				}// else " " not a null list
				root.appendChild(fieldElement);				
			}// else if " " a list and its a contained object type
			else
			{
				// don't know what to do
				throw new PersistenceException("Persistance failure, for: " + pfd.getFieldName() + " single/list/primitive/object combination unknown. Error occured while saving a: " + getClass().getName());
			}// else
		}// for each field	

		// Only the top-level object stamps the version attributes and becomes the document
		// element, so doc must not already have one. Nested objects append to the node passed in.
		if (parentNode == null)
		{
			// so it's main settings node
			root.setAttribute(VERSION_MAJOR_KEY, new Integer(4).toString());
			root.setAttribute(VERSION_MINOR_KEY, new Integer(5).toString());
			root.setAttribute(VERSION_BUILD_KEY, new Integer(0).toString());
			doc.appendChild(root);
		}// if " " no parent node
		else
		{
			parentNode.appendChild(root);
		}// else " " got a parent
	}// method end

	/**
	 * Only the document root is checked. A missing attribute comes back as an empty string and
	 * fails number parsing, giving the "No correctly formatted" error. The build number must parse
	 * but is never compared.
	 */
	private void checkVersion(Node rootNode) throws PersistenceException
	{
		if (!(rootNode instanceof Element))
		{
			throw new PersistenceExceptionIncompatibleVersion("Couldn't find version information (root node isn't an element)");
		}// if " " root node isn't an element
		Element rootElement = (Element) rootNode;
		int major;
		int minor;
		try
		{
			major = new Integer(rootElement.getAttribute(VERSION_MAJOR_KEY));
			minor = new Integer(rootElement.getAttribute(VERSION_MINOR_KEY));
			int build = new Integer(rootElement.getAttribute(VERSION_BUILD_KEY));
		}
		catch (Exception e)
		{
			throw new PersistenceExceptionIncompatibleVersion("No correctly formatted version numbers found");
		}
		// Anything up to 4.5 is accepted: 4.5 and 3.9 load, while 4.6 and 5.0 are rejected. These
		// limits must stay in step with the version written by writeToDOM.
		if (major > 4)
		{
			throw new PersistenceExceptionIncompatibleVersion("The file was created by a later version of " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") + " (" + major + "." + minor + "); please upgrade to open this file.");
		}// if " " later than major of this version
		if (major == 4 && minor > 5)
		{
			throw new PersistenceExceptionIncompatibleVersion("The file was created by a later version of " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") + " (" + major + "." + minor + "); please upgrade to open this file.");
		}// if " " later than minor of this version
	}// method end

	@SuppressWarnings("unchecked")
	private PersistenceBase createObject(PFD pfd) throws PersistenceException
	{
		try
		{
			Class<? extends PersistenceBase> objectClass = pfd.getTypeContainedClass();
			// Needs an accessible no-argument constructor; failures are rethrown as
			// PersistenceException.
			PersistenceBase object = objectClass.newInstance();
			return object;
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, creation of object for: " + pfd.getSetterMethodName() + " caused illegal access exception when creating child for a: " + getClass().getName(), e);
		}// catch
		catch (InstantiationException e)
		{
			throw new PersistenceException("Persistance failure, creation of object for: " + pfd.getSetterMethodName() + " caused instantiation exception when creating child for a: " + getClass().getName(), e);
		}// catch
	}// method end
	
	private void setPrimitiveValue(PFD pfd, Object value) throws PersistenceException
	{
		try
		{
			Class<?> primValueObjectClass = getPrimitiveValueObjectClass(pfd);
			// The setter must take exactly the class mapped from the type string, for example
			// int.class for "int". invoke unboxes the Integer built by convertTextToPrimitive.
			Method method = this.getClass().getMethod(pfd.getSetterMethodName(), primValueObjectClass);
			method.invoke(this, value);
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
	}// method end
	
	private void setValueList(PFD pfd, List<?> values) throws PersistenceException
	{
		try
		{
			// Looked up with the raw List.class because generic arguments are erased at run time.
			// validatePersistenceMethods checks the element type separately.
			Method method = this.getClass().getMethod(pfd.getSetterMethodName(), List.class);
			method.invoke(this, values);
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
		
	}// method end
	
	private void setObjectValue(PFD pfd, Object value) throws PersistenceException
	{
		try
		{
			Class<?> valueObjectClass = pfd.getTypeContainedClass();
			// The setter parameter must be exactly the contained class, not a superclass of it.
			Method method = this.getClass().getMethod(pfd.getSetterMethodName(), valueObjectClass);
			method.invoke(this, value);
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getSetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
		
	}// method end
	
	private Class<?> getPrimitiveValueObjectClass(PFD pfd) throws PersistenceException
	{
		if (pfd.getType().equals(PFD.BYTE))
		{
			return byte.class;
		}// if " "
		if (pfd.getType().equals(PFD.SHORT))
		{
			return short.class;
		}// if " "
		if (pfd.getType().equals(PFD.INT))
		{
			return int.class;
		}// if " "
		if (pfd.getType().equals(PFD.LONG))
		{
			return long.class;
		}// if " "
		if (pfd.getType().equals(PFD.FLOAT))
		{
			return float.class;
		}// if " "
		if (pfd.getType().equals(PFD.DOUBLE))
		{
			return double.class;
		}// if " "
		if (pfd.getType().equals(PFD.BOOLEAN))
		{
				return boolean.class;
		}// if " "
		if (pfd.getType().equals(PFD.CHAR))
		{
			return char.class;
		}// if " "
		if (pfd.getType().equals(PFD.STRING))
		{
			return String.class;
		}// if " "
				
		throw new PersistenceException("Persistance failure setting primitive value (type " + pfd.getType() + ") for field: " + pfd.getFieldName() + ". Type unknown. Error occured while loading a: " + getClass().getName());
	}// mehod end
	
	private Object convertTextToPrimitive(String text, PFD pfd) throws PersistenceException
	{
		// Decryption has to come first. For encrypted fields the EMPTY_STRING and NULL markers are
		// stored encrypted, and the comparisons below only match the clear text.
		text = decryptIfNeeded( pfd, text );
	
		Object value = null;
		try
		{
			if (pfd.getType().equals(PFD.BYTE))
			{
				value = new Byte(text);
			}// if " "
			else if (pfd.getType().equals(PFD.SHORT))
			{
				value = new Short(text);
			}// if " "
			else if (pfd.getType().equals(PFD.INT))
			{
				value = new Integer(text);
			}// if " "
			else if (pfd.getType().equals(PFD.LONG))
			{
				value = new Long(text);
			}// if " "
			else if (pfd.getType().equals(PFD.FLOAT))
			{
				value = new Float(text);
			}// if " "
			else if (pfd.getType().equals(PFD.DOUBLE))
			{
				value = new Double(text);
			}// if " "
			else if (pfd.getType().equals(PFD.BOOLEAN))
			{
				// Any text other than "true", in any case, becomes false rather than an error.
				value = new Boolean(text);
			}// if " "
			else if (pfd.getType().equals(PFD.CHAR))
			{
				// Only the first character is kept. Empty text throws, and this is reported by the
				// catch below.
				value = new Character(text.charAt(0));
			}// if " "
			else if (pfd.getType().equals(PFD.STRING))
			{
				if( text.equals(EMPTY_STRING) )
				{
					value = "";
				}// if " " an empty string entry
				else if( text.equals(NULL) )
				{
					value = null;
				}// if " " a null entry
				else
				{
					value = text;
				}// else " " not an empty string entry
			}// if " "
			else
			{
				// Caught by the catch below and rethrown wrapped.
				throw new PersistenceException("Persistance failure decoding primitive value (type " + pfd.getType() + ") for field: " + pfd.getFieldName() + ". Type unknown. Error occured while loading a: " + getClass().getName());
			}//else
		}// try
		catch (Exception e)
		{
			throw new PersistenceException("Persistance failure decoding primitive value (type " + pfd.getType() + ") for field: " + pfd.getFieldName() + ". Error occured while loading a: " + getClass().getName(), e);
		}// catch

		return value;
	}// method end
	
	/**
	 * Reverses encryptIfNeeded. The decrypted text must have the form
	 * "[hash]{fieldName}clearText", where the hash covers "fieldName}clearText". A value edited by
	 * hand, or copied from another field's entry, therefore fails the check. Any parse failure,
	 * such as a missing bracket or a non-numeric hash, is reported with the same "has been
	 * changed" message.
	 */
	private String decryptIfNeeded( PFD pfd, String text ) throws PersistenceException
	{
		if( pfd.isEncrypt() )
		{
			String decryptedString = StringEncryptor.decrypt(text);
			try
			{
				int hashOpen = decryptedString.indexOf('[');
				int hashClose = decryptedString.indexOf(']');
				int fieldNameOpen = decryptedString.indexOf('{');
				int fieldNameClose = decryptedString.indexOf('}');
				// With field "proxy" and clear text "abc", the hash is taken over "proxy}abc".
				// That is exactly the substring after the first '{'.
				int hash = new Integer( decryptedString.substring(hashOpen+1, hashClose ) );
				String fieldNameAndClearText = decryptedString.substring(fieldNameOpen+1);
				// This exception is caught by the catch below and rethrown wrapped, with the same
				// message.
				if( hash != fieldNameAndClearText.hashCode() )
				{
					throw new PersistenceException("Settings field '"+pfd.getFieldName()+"' has been changed. Secure fields cannot be altered in the settings xml files.");
				}// if " "
				// Returns everything after the first '}', so the clear text itself may contain
				// braces.
				return decryptedString.substring(fieldNameClose+1);
			}// try
			catch( Exception e )
			{
				throw new PersistenceException("Settings field '"+pfd.getFieldName()+"' has been changed. Secure fields cannot be altered in the settings xml files.", e );
			}// catch
			
		}// if " " encrypted
		else
		{
			return text;
		}// else " " plain text
		
		
	}// method end
	
	private String getPrimitiveValueAsString(PFD pfd) throws PersistenceException
	{
		try
		{
			Method method = this.getClass().getMethod( pfd.getGetterMethodName() );
			Object value = method.invoke(this);
			// Empty and null values are written as the EMPTY_STRING and NULL markers;
			// convertTextToPrimitive maps them back only for String fields.
			if( value instanceof String && value.toString().equals("") )
			{
				return encryptIfNeeded(pfd, EMPTY_STRING);
			}// if " " a string with nothing in it
			else if( value == null )
			{
				return encryptIfNeeded(pfd, NULL);
			}// else if " " a null entry
			else
			{
				return encryptIfNeeded(pfd, value.toString());
			}// else " " 
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
	}// method end
	
	private List<String> getPrimitiveValuesAsStringList(PFD pfd) throws PersistenceException
	{
		try
		{
			Method method = this.getClass().getMethod( pfd.getGetterMethodName() );
			// A null list is returned as null so writeToDOM emits the NULL marker. An empty list
			// yields an element with no value children.
			List<?> values = (List<?>) method.invoke(this);
			if( values == null )
			{
				return null;
			}// if " " a null list
			List<String> valuesAsStrings = new ArrayList<String>();
			for( Object value : values )
			{
				// The same marker rules apply to each item.
				if( value instanceof String && value.toString().equals("") )
				{
					valuesAsStrings.add(encryptIfNeeded(pfd, EMPTY_STRING));
				}// if " " a string with nothing in it
				else if( value == null )
				{
					valuesAsStrings.add(encryptIfNeeded(pfd, NULL));
				}// else if " " a null entry
				else
				{
					valuesAsStrings.add(encryptIfNeeded(pfd, value.toString()));
				}// else " " 
			}//for " "
			return valuesAsStrings;
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
	}// method end
	
	/**
	 * Wraps the clear text as "[hash]{fieldName}clearText" before encrypting, the hash being of
	 * "fieldName}clearText". For example, field "proxy" with "abc" hashes "proxy}abc". This binds
	 * each stored value to its field name, and decryptIfNeeded checks that on load. The
	 * EMPTY_STRING and NULL markers pass through here too, so they are stored encrypted.
	 */
	private String encryptIfNeeded( PFD pfd, String clearText )
	{
		if( pfd.isEncrypt() )
		{
			return StringEncryptor.encrypt("[" + (pfd.getFieldName()+ "}" + clearText).hashCode()
				+ "]{" + pfd.getFieldName() + "}" + clearText);
		}// if " " encrypt this field
		else
		{
			return clearText;
		}// else " "
		
	}// method end
	
	private PersistenceBase getObjectValue(PFD pfd) throws PersistenceException
	{
		try
		{
			Method method = this.getClass().getMethod( pfd.getGetterMethodName() );
			Object value = method.invoke(this);
			if( value == null )
			{
				return null;
			}// if " " a null object
			return (PersistenceBase)value;
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
	}// method end
	
	@SuppressWarnings("unchecked")
	private List<PersistenceBase> getObjectValueList(PFD pfd) throws PersistenceException
	{
		try
		{
			Method method = this.getClass().getMethod( pfd.getGetterMethodName() );
			return (List<PersistenceBase>)method.invoke(this);
		}// try
		catch (IllegalAccessException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused illegal access exception on a: " + getClass().getName(), e);
		}// catch
		catch (NoSuchMethodException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " not found on class: " + getClass().getName());
		}// catch
		catch (InvocationTargetException e)
		{
			throw new PersistenceException("Persistance failure, method: " + pfd.getGetterMethodName() + " caused invocation target exception on a: " + getClass().getName(), e);
		}// catch
		
	}// method end
	
	
	/**
	 * Returns the live list, so the sort in writeToDOM and any caller changes affect later loads
	 * and writes.
	 */
	public List<PFD> getFieldDescriptors()
	{
		return fieldDescriptors;
	}// method end


	/**
	 * Checks that methods (getters/setters) match the types specified in fields (PFDs).
	*/
	
	@SuppressWarnings("unchecked")
	public void validatePersistenceMethods() throws PersistenceException
	{
		// Fails on subclasses whose constructor registered no descriptors.
		if (!fieldDescriptorsSet)
		{
			throw new PersistenceException("Persistance check failed for: " + getClass().getName() + ", addPFD wasn't called in constructor.");
		}// if " "

		Class<? extends PersistenceBase> thisClass = (Class<? extends PersistenceBase>) getClass();

		// loop through all fields and check getter and setter are present

		List<PFD> fields = getFieldDescriptors();
		for (PFD field : fields)
		{
			if( field.getType().equals(PFD.PB_OBJECT) &&
				field.getTypeContainedClass() == null )
			{
				throw new PersistenceException("Persistance check failed for field: " + field.getFieldName() + " on class: " + getClass().getName() + " because the type was contained object but no type contained class was set.");
			}// if " "
			try
			{
				// Single primitive getters must return exactly the descriptor's primitive type
				// class. Object getters may return the contained class or a subclass of it.
				Method getterMethod = thisClass.getMethod(field.getGetterMethodName());
				if( field.getValueStoreType() == PFD.SINGLE )
				{
					if( !field.getType().equals(PFD.PB_OBJECT) )
					{
						if (!getterMethod.getReturnType().equals(field.getPrimitiveTypeClass()))
						{
							throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because the return type is incorrect.");
						}// if " "
					}// if " " primitive type 		
					else
					{
						// Check this getter returns the contained class or a sub class of it
						if( !field.getTypeContainedClass().isAssignableFrom(getterMethod.getReturnType()) )
						{
							throw new PersistenceException("Persistance check failed for: " + getClass().getName() +
							", method " + field.getGetterMethodName() + "() doesn't return correct type (PersistenceBase) or list of correct type.");
						}// if " " 
					}// else " " object type 
				}// if " " single field
				else if( field.getValueStoreType() == PFD.LIST )
				{
					// List getters must be declared to return List itself; ArrayList or another
					// subtype fails.
					if( !getterMethod.getReturnType().equals( List.class ) )
					{
						throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because the return type isn't a list.");
					}// if " "
					Type type = getterMethod.getGenericReturnType();
					if (type instanceof ParameterizedType)
					{
						ParameterizedType pt = (ParameterizedType) type;
						Type[] typeArguments = pt.getActualTypeArguments();
						if (typeArguments.length != 1)
						{
							throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because there was more than one generic return type.");
						}// if " "
						if( !field.getType().equals(PFD.PB_OBJECT) )
						{
							
							if (!((Class<?>) typeArguments[0]).equals(field.getPrimitiveTypeClass()))
							{
								throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because the return type is incorrect.");
							}// if " "
						}// if " " primitive type 		
						else
						{
							// Check the list element type is the contained class or a sub class of it
							if( !field.getTypeContainedClass().isAssignableFrom((Class<?>) typeArguments[0]) )
							{
								throw new PersistenceException("Persistance check failed for: " + getClass().getName() +
								", method " + field.getGetterMethodName() + "() doesn't return correct type (PersistenceBase) or list of correct type.");
							}// if " " 
						}// else " " object type 
					}// if "
					else
					{
						throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because the return type isn't parameterised.");
					}// else " "
				}// else if " " a list field
				else
				{
					throw new PersistenceException("Persistance check failed for method: " + field.getGetterMethodName() + " on class: " + getClass().getName() + " because the value store type was unknown.");
				}// else " "
			}// try
			catch (NoSuchMethodException e)
			{
				throw new PersistenceException("Persistance check failed for: " + getClass().getName() + ", method " + field.getGetterMethodName() + "() wasn't found.");
			}// catch
			
			try
			{
				Class<?> typeClass = null;
				if( field.getType().equals(PFD.PB_OBJECT) )
				{
					typeClass = field.getTypeContainedClass();
				}// if " " contained object
				else
				{
					typeClass = field.getPrimitiveTypeClass();
				}// else " "
				
				if( typeClass == null )
				{
					throw new PersistenceException("Persistance check failed for: " + getClass().getName() + ", invalid type for field: " + field.getFieldName());
				}// if " "

				if( field.getValueStoreType() == PFD.SINGLE )
				{
					// Only checks that a setter with exactly this parameter type exists.
					Method setterMethod = thisClass.getMethod(field.getSetterMethodName(), typeClass);
				}// if " " a single field
				else if( field.getValueStoreType() == PFD.LIST )
				{
					Method setterMethod = thisClass.getMethod(field.getSetterMethodName(), List.class);
					Type[] typesForAllParams = setterMethod.getGenericParameterTypes();
					if( typesForAllParams[0] instanceof ParameterizedType )
					{
						ParameterizedType singleParamType = (ParameterizedType)typesForAllParams[0];
						Type[] typesForList = singleParamType.getActualTypeArguments();
						if( typesForList.length != 1 )
						{
							throw new PersistenceException("Persistance check failed for method: " + field.getSetterMethodName() + " on class: " + getClass().getName() + " because the argument had more than one generics type.");
						}// if " "
						// The setter's list element type must equal the type class exactly. Unlike
						// the getter check, a subclass is not accepted.
						if( !typesForList[0].equals( typeClass ) )
						{
							throw new PersistenceException("Persistance check failed for method: " + field.getSetterMethodName() + " on class: " + getClass().getName() + " because the parameter List isn't of the correct type.");
						}// if " "
					}// if " "
					else
					{
						throw new PersistenceException("Persistance check failed for method: " + field.getSetterMethodName() + " on class: " + getClass().getName() + " because the argument type was not parameterised for generics.");
					}// else " "
				}// else if " " a list field
				else
				{
					throw new PersistenceException("Persistance check failed for method: " + field.getSetterMethodName() + " on class: " + getClass().getName() + " because the value store type was unknown.");
				}// else " "
			}// try
			catch (NoSuchMethodException e)
			{
				throw new PersistenceException("Persistance check failed for: " + getClass().getName() + ", method " + field.getSetterMethodName() + "([correct type]) wasn't found.");
			}// catch

		}// for " "
	}// method end
	
	
	public void addCheckSetterIgnoreMethod( String setterMethodName )
	{
		checkSetterIgnoreMethods.add(setterMethodName);
	}// method end
	
	public List<String> getCheckSetterIgnoreMethods()
	{
		return checkSetterIgnoreMethods;
	}// method end
	
}// class end
