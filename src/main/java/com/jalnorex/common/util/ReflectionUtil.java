/*
 * Finds methods through reflection and calls static methods. callVirtualStaticMethod looks for a
 * static method in the object's class and then in each superclass, so the search behaves like
 * virtual dispatch. The search relies on findMethod, which only looks at methods declared directly
 * in one class.
 */
package com.jalnorex.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

	/**
	 * A null array gives null, not an empty array. Each type is the argument's runtime class.
	 */
	public static Class[] getTypes(Object[] objects) {
		Class[] classes = null;
		if (objects != null) {
			classes = new Class[objects.length];
			for (int i = 0; i < objects.length; i++) {
				classes[i] = objects[i].getClass();
			}
		}
		return classes;
	}
	
	/**
	 * Returns the first declared method whose name and arity match and whose every parameter type
	 * is assignable from the given type. A null parameterTypes counts as no parameters. A
	 * primitive parameter never matches a boxed runtime class.
	 */
	public static Method findMethod(Class c, String methodName, Class[] parameterTypes) {
		Method [] methods = c.getDeclaredMethods();
		int length = parameterTypes == null ? 0 : parameterTypes.length;
		for (int i = 0; i < methods.length; i++) {
			Method candidate = methods[i];
			if (candidate.getName().equals(methodName)) {
				Class[] methodTypes = candidate.getParameterTypes();
				if(methodTypes.length == length) {
					boolean match = true;
					for (int j = 0; j < methodTypes.length; j++) {
						if (!methodTypes[j].isAssignableFrom(parameterTypes[j])) {
							match = false;
						}
					}
					if(match) {
						return candidate;
					}
				}
			}
		}
		return null;
	}
	
	public static Object callVirtualStaticMethod(Object o, String methodName, Object[] arguments) 
		throws NoSuchMethodException {
		int replace = -1;
		Class[] parameterTypes = null;
		if(arguments != null) {
			parameterTypes = new Class[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				Object argument = arguments[i];
				// Records the index of the first argument that is o itself. At each level of the
				// class hierarchy, that argument's type is replaced by the class being searched.
				if(replace == -1 && argument == o) {
					replace = i;
				}
				parameterTypes[i] = argument.getClass();
			}
		}
		
		Method method = null;

		Class c = o.getClass();
		Class top = Object.class;
		Class find = c;
		// Example: o is a B, B extends A, and A declares a static m(A). The first pass searches B
		// for the types [B] and finds nothing. The second pass searches A for [A] and finds m.
		// Object itself is never searched.
		while(!top.equals(find)) {
			if(replace != -1) {
				parameterTypes[replace] = find;
			}
			method = findMethod(find, methodName, parameterTypes);
			if(method != null) {
				break;
			}
			find = find.getSuperclass();
		}
		
		if(method == null) {
			throw new NoSuchMethodException(c.getName() + "." + methodName);
		}
		
		Object result = null;
		try {
			if((method.getModifiers() & 0) == 0) {
				method.setAccessible(true);
			}
			// The receiver is null, so only a static method can be called successfully.
			result = method.invoke(null, arguments);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Also true when clazz is a subclass of, or the same as, interfaceClass.
	 */
	public static boolean implementsInterface(Class<?> clazz, Class<?> interfaceClass) {	
		return isInstanceOf(clazz, interfaceClass);
	}
	
	
	public static boolean isInstanceOf(Class<?> clazz, Class<?> superclazz) {	
		return superclazz.isAssignableFrom(clazz);
	}
	
	
}
