package com.sun.management.viperimpl.rmic2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import sun.rmi.rmic.BatchEnvironment;
import sun.rmi.rmic.IndentingWriter;
import sun.rmi.rmic.RMIConstants;
import sun.rmi.rmic.RemoteClass;
import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Constants;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

public class Generator implements RMIConstants
{
    /** environment for error messages */
    private BatchEnvironment env;

    /** remote object that the agent, interface and container are being generated for */
    private RemoteClass remoteClass;

    /** the protocol version for code to be generated */
    private int version;

    // settings derived from the remoteClass used to generate code
    private RemoteClass.Method[] remoteMethods;
    private Identifier remoteClassName;
    private Identifier agentClassName;
    private Identifier containerClassName;
    private Identifier interfaceClassName;
    private String[] methodFieldNames;
    private ClassDefinition defException;
    private ClassDefinition defRemoteException;
    private ClassDefinition defRuntimeException;

    /**
     * Generate the agent, remote interface and container source files
     * for a remote object implementation class.
     */
    public static void generate(BatchEnvironment env,
				ClassDefinition implClass,
				File destDir,
				int version)
    {
	RemoteClass remoteClass;
	remoteClass = RemoteClass.forClass(env, implClass);
	if (remoteClass == null) {
	    return;
	}
	Generator generator;
	try {
	    generator = new Generator(env, remoteClass, version);
	} catch (ClassNotFound cnf) {
	    env.error(0, "rmic.class.not.found", cnf.name);
	    return;
	}

	/* Generate agent */
        File agentFileName = getFileForClass(Names.agentFor(implClass.getName()),
						     destDir, ".java");
	env.addGeneratedFile(agentFileName);
	try {
            IndentingWriter out =
		new IndentingWriter(new OutputStreamWriter(new FileOutputStream(agentFileName)));
	    try {
		generator.writeAgent(out);
	    } finally {
		out.close();
	    }
	    if (env.verbose()) {
		env.output(Main.getText("rmic.wrote", agentFileName.getPath()));
	    }
	    env.parseFile(new ClassFile(agentFileName));
	} catch (IOException e) {
	    env.error(0, "cant.write", agentFileName.toString());
	    return;
	}

	/* Generate remote interface */
        File interfaceFileName = getFileForClass(Names.interfaceFor(implClass.getName()),
						     destDir, ".java");
	env.addGeneratedFile(interfaceFileName);
	try {
            IndentingWriter out =
		new IndentingWriter(new OutputStreamWriter(new FileOutputStream(interfaceFileName)));
	    try {
		generator.writeInterface(out);
	    } finally {
		out.close();
	    }
	    if (env.verbose()) {
		env.output(Main.getText("rmic.wrote", interfaceFileName.getPath()));
	    }
	    env.parseFile(new ClassFile(interfaceFileName));
	} catch (IOException e) {
	    env.error(0, "cant.write", interfaceFileName.toString());
	    return;
	}

	/* Generate service */
        Identifier className = Names.containerFor(implClass.getName());
        File containerFileName = getFileForClass(className, destDir, ".java");
	// only versions 1 and 2 get a container; otherwise stale files are removed
	if (version == 2 || 
	    version == 1) {
	    env.addGeneratedFile(containerFileName);
	    try {
		IndentingWriter out =
		    new IndentingWriter(new OutputStreamWriter(new FileOutputStream(containerFileName)));
		try {
		    generator.writeContainer(out);
		} finally {
		    out.close();
		}
		if (env.verbose()) {
		    env.output(Main.getText("rmic.wrote", containerFileName.getPath()));
		}
		env.parseFile(new ClassFile(containerFileName));
	    } catch (IOException e) {
		env.error(0, "cant.write", containerFileName.toString());
	    }
	} else {
            File containerFileClass = getFileForClass(className, destDir, ".class");
	    containerFileName.delete();
	    containerFileClass.delete();
	}
    }

    /**
     * Return a File object representing the named class
     * in the specified destination (output directory).
     * The source file won't be created automatically,
     * but the necessary package subdirs will be created.
     */
    private static File getFileForClass(Identifier className,
					File destDir,
					String suffix)
    {
	className = Names.mangleClass(className);
	String packageName = className.getQualifier().toString();
	packageName = packageName.replace('.', File.separatorChar);
	String fileName = className.getName() + suffix;

	if (destDir != null) {
	    File dir = new File(destDir, packageName);
	    if (!dir.exists())
		dir.mkdirs();
	    return new File(dir, fileName);
	} else {
	    // no destination dir was specified; just use user.dir
	    return new File(System.getProperty("user.dir"), fileName);
	}
    }

    /**
     * Prepare generation of agent, interface and container source
     * for a remote object class.
     */
    private Generator(BatchEnvironment env, RemoteClass remoteClass, int version)
	throws ClassNotFound
    {
	this.env = env;
	this.remoteClass = remoteClass;
	this.version = version;

	this.remoteMethods   = remoteClass.getRemoteMethods();
	this.remoteClassName = remoteClass.getName();

	this.agentClassName = Names.agentFor(remoteClassName);
	this.containerClassName = Names.containerFor(remoteClassName);
	this.interfaceClassName = Names.interfaceFor(remoteClassName);

	this.methodFieldNames = nameMethodFields(remoteMethods);

	this.defException =
	    env.getClassDeclaration(Constants.idJavaLangException).getClassDefinition(env);
	this.defRemoteException =
	    env.getClassDeclaration(sun.rmi.rmic.Constants.idRemoteException).getClassDefinition(env);
	this.defRuntimeException =
	    env.getClassDeclaration(Constants.idJavaLangRuntimeException).getClassDefinition(env);
    }
    
    /**
     * Write out the agent source code for the remote object class.
     */
    private void writeAgent(IndentingWriter out)
	throws IOException
    {
        /* file headering */
	out.pln("// Agent class generated by SMC's rmic1.2, do not edit.");
	out.pln();

	if (remoteClassName.isQualified()) {
	    out.pln("package " + remoteClassName.getQualifier() + ";");
	    out.pln();
	}

        /* class header */
	out.plnI("public final class " + Names.mangleClass(agentClassName.getName()));
	out.pln("extends com.sun.management.viperimpl.ServiceAgent");
	ClassDefinition[] interfaces = remoteClass.getRemoteInterfaces();
	if (interfaces.length > 0) {
	    out.p("implements ");
	    for (int i = 0; i < interfaces.length; i++) {
		if (i > 0)
		    out.p(", ");
		out.p( interfaces[i].getName().toString());
	    }
	    out.pln();
	}
	out.pOlnI("{");

	writeAgentConstructors(out);

	/*
	 * Output methods for each remote method.
	 */
	out.pln();
	if (remoteMethods.length > 0) {
	    out.pln("// methods from remote interfaces");
	    for (int i = 0; i < remoteMethods.length; i++) {
		out.pln();
		writeAgentMethod(out, i);
	    }
	}

	out.pOln("}");
    }

    /**
     * Write out the constructors for an agent
     */
    private void writeAgentConstructors(IndentingWriter out)
	throws IOException
    {
	out.pln("// constructors");
	out.plnI("public " + Names.mangleClass(agentClassName.getName()) + "() {");
        out.pln("super();");
	out.pOln("}");
    }

    /**
     * Write an agent method for remote method with given index.
     */
    private void writeAgentMethod(IndentingWriter out, int index)
	throws IOException
    {
	RemoteClass.Method method = remoteMethods[index];
	Identifier name = method.getName();
	Type type = method.getType();
	Type[] paramTypes = type.getArgumentTypes();
	String[] paramNames = nameParameters(paramTypes);
	Type returnType = type.getReturnType();
	ClassDeclaration[] exceptions = method.getExceptions();

	out.pln("// attach security token to " +
	    type.typeString(name.toString(), true, false ));

	out.p("public " + returnType + " " + name + "(");
	for (int i = 0; i < paramTypes.length; i++) {
	    if (i > 0)
		out.p(", ");
	    out.p(paramTypes[i] + " " + paramNames[i]);
	}
	out.plnI(")");
	// no wrapping try/catch is needed when the method already declares one of these
	boolean needcatch = true;
	String[] catchexcept =
	   { "java.lang.Exception",
	     "com.sun.management.viper.VException",
	     "com.sun.management.viper.services.AuthenticationException",
	     "com.sun.management.viper.services.AuthenticationMessageException"
	   };
	if (exceptions.length > 0) {
	    out.p("throws ");
	    for (int i = 0; i < exceptions.length; i++) {
		if (i > 0)
		    out.p(", ");
		out.p(exceptions[i].getName().toString());
		for(int icatch = 0; icatch < catchexcept.length; icatch++) { 
		    if (exceptions[i].getName().toString().equals(catchexcept[icatch])) {
			needcatch = false;
			break;
		    } 
		}
	    }
	    out.pln();
	}
	out.pOlnI("{");

	if (needcatch) 
	    out.plnI("try {");
	// compose params into array
	out.p("Object [] paramArray = { ");
	for (int i = 0; i < paramTypes.length; i++) {
	    if (i > 0)
		out.p(", ");
	    out.p(wrapArgumentCode(paramTypes[i], paramNames[i]));
	}
	out.pln(" };");

	/*
	 * call the remote method
	 */
	if (!returnType.isType(TC_VOID))
	    out.p("return ");
	out.p("((" + Names.mangleClass(interfaceClassName.getName()) + ")containerStub).");
	out.p(name + "(getMessageToken(paramArray)");
	for (int i = 0; i < paramTypes.length; i++) {
	    out.p(", ");
	    out.p(paramNames[i]);
	}
	out.pln(");");

	if (needcatch) {
	    out.pOlnI("} catch (com.sun.management.viper.services.AuthenticationException e) {");
	    out.pln("throw new java.rmi.RemoteException(e.getLocalizedMessage(java.util.Locale.getDefault()), e);");
	    out.pOln("}");
	}

	out.pOln("}");
    }

    /**
     * Write out the remote interface source code for the remote object class.
     */
    private void writeInterface(IndentingWriter out)
	throws IOException
    {
        /* file headering */
	out.pln("// Remote interface of Container generated by SMC rmic1.2, do not edit.");
	out.pln();

	if (remoteClassName.isQualified()) {
	    out.pln("package " + remoteClassName.getQualifier() + ";");
	    out.pln();
	}

        /* class header */
	out.plnI("public interface " + Names.mangleClass(interfaceClassName.getName()));
	out.pln("extends java.rmi.Remote");
	out.pOlnI("{");

	/*
	 * Output secured methods for each remote method.
	 */
	if (remoteMethods.length > 0) {
	    out.pln("// secured methods from remote interfaces");
	    for (int i = 0; i < remoteMethods.length; i++) {
		out.pln();
		writeInterfaceMethod(out, i);
	    }
	}

	out.pOln("}");
    }

    /**
     * Write a secured method for remote method with given index.
     */
    private void writeInterfaceMethod(IndentingWriter out, int index)
	throws IOException
    {
	RemoteClass.Method method = remoteMethods[index];
	Identifier name = method.getName();
	Type type = method.getType();
	Type[] paramTypes = type.getArgumentTypes();
	String[] paramNames = nameParameters(paramTypes);
	Type returnType = type.getReturnType();
	ClassDeclaration[] exceptions = method.getExceptions();

	out.pln("// secured version of " +
	    type.typeString(name.toString(), true, false ));

	out.p("public " + returnType + " " + name + "(" +
	     "com.sun.management.viperimpl.services.authentication.SecurityToken "+
	     " $extra_param_1");
	for (int i = 0; i < paramTypes.length; i++) {
	    out.p(", ");
	    out.p(paramTypes[i] + " " + paramNames[i]);
	}
	out.p(")");
	out.plnI(" ");
	out.p("throws com.sun.management.viper.services.AuthenticationException" );
	if (exceptions.length > 0) {
	    for (int i = 0; i < exceptions.length; i++) {
		out.p(", ");
		out.p(exceptions[i].getName().toString());
	    }
	}
	out.pOln(";");
    }

    /**
     * Write out the container source code for the remote object class.
     */
    private void writeContainer(IndentingWriter out)
	throws IOException
    {
        /* file headering */
	out.pln("// Container class generated by SMC rmic1.2, do not edit.");
	out.pln();

	if (remoteClassName.isQualified()) {
	    out.pln("package " + remoteClassName.getQualifier() + ";");
	    out.pln();
	}

        /* class header */
	out.plnI("public final class " + Names.mangleClass(containerClassName.getName()));
	out.pln("extends com.sun.management.viperimpl.UnicastContainer");
	ClassDefinition[] interfaces = remoteClass.getRemoteInterfaces();
	if (interfaces.length > 0) {
	    out.pln("implements " + Names.mangleClass(interfaceClassName.getName()));
	}
	out.pOlnI("{");

	writeOperationsArray(out);

	out.pln();

	if (version == 2 || version == 3) {
	    out.pln("private static final long serialVersionUID = 2;");
	    out.pln();
	}

	writeContainerConstructors(out);

	/*
	 * Output methods for each remote method.
	 */
	out.pln();
	if (remoteMethods.length > 0) {
	    out.pln("// methods from remote interfaces");
	    for (int i = 0; i < remoteMethods.length; i++) {
		out.pln();
		writeContainerMethod(out, i);
	    }
	}

	out.pOln("}");
    }

    /**
     * Write out the constructors for a container
     */
    private void writeContainerConstructors(IndentingWriter out)
	throws IOException
    {
	out.pln("// local reference to service bean object so doPrivileged() uses");
	out.pln(remoteClassName.getName() + " servicebean = null;");
	out.pln();
	out.pln("// constructors");
	out.plnI("public " + Names.mangleClass(containerClassName.getName()) +
			  "() throws java.rmi.RemoteException {");
        out.plnI("super();");
	out.pOlnI("try {");
	out.p("bean = (com.sun.management.viper.ServiceProvider)java.beans.Beans.instantiate"+
		    "(getClass().getClassLoader(), ");
	out.pln("\"" + remoteClassName.getTopName() + "\");");
	out.pln("servicebean = (" + remoteClassName.getName() + ") bean;");
	out.pOlnI("} catch( Exception be ) {"); 
	out.pln("be.printStackTrace();");
	out.pOln("}");
	out.pOln("}");
    }

    /**
     * Write a container implementation of remote method with given index.
     */
    private void writeContainerMethod(IndentingWriter out, int index)
	throws IOException
    {
	RemoteClass.Method method = remoteMethods[index];
	Identifier name = method.getName();
	Type type = method.getType();
	Type[] paramTypes = type.getArgumentTypes();
	String[] paramNames = nameParameters(paramTypes);
	Type returnType = type.getReturnType();
	ClassDeclaration[] exceptions = method.getExceptions();

	out.pOlnI("// secured implementation of " +
	    type.typeString(name.toString(), true, false ));

	out.p("public " + returnType + " " + name + "(" +
	      "com.sun.management.viperimpl.services.authentication.SecurityToken $extra_param_1");
	for (int i = 0; i < paramTypes.length; i++) {
	    out.p(", final ");
	    out.p(paramTypes[i] + " " + paramNames[i]);
	}
	out.plnI(")");
	out.p("throws com.sun.management.viper.services.AuthenticationException");
	for (int i = 0; i < exceptions.length; i++) {
	    out.p(", ");
	    out.p(exceptions[i].getName().toString());
	}
	out.pln();
	out.pOlnI("{");

	// compose params into array
	out.p("Object [] paramArray = { ");
	for (int i = 0; i < paramTypes.length; i++) {
	    if (i > 0)
		out.p(", ");
	    out.p(wrapArgumentCode(paramTypes[i], paramNames[i]));
	}
	out.pln(" };");

	out.pln("java.security.AccessControlContext $acc_object_1 = getContext($extra_param_1, paramArray);");
	out.plnI("try {");
	out.pln("Object $result_object_1 = java.security.AccessController.doPrivileged(");
	out.plnI("new java.security.PrivilegedExceptionAction() {");
	out.p("public Object run() throws ");
	for (int i = 0; i < exceptions.length; i++) {
	    if (i > 0)
		out.p(", ");
	    out.p(exceptions[i].getName().toString());
	}
	out.pln();
	out.plnI("{");

	String psend = "servicebean." + name + "(";
	for (int i = 0; i < paramTypes.length; i++) {
	    if (i > 0)
		psend += ", ";
	    psend += paramNames[i];
	}
	psend += ")";
	if (returnType.isType(TC_VOID)) {
	    out.p(psend);
	    out.pln(";");
	    out.pln("return null;");
	} else {
	    out.p("return ");
	    out.p(wrapArgumentCode(returnType, psend));
	    out.pln(";");
	}
	out.pOln("}");
	out.pOln("}, $acc_object_1);");
	if (!returnType.isType(TC_VOID)) {
	    out.p("return ");
	    out.p(unwrapArgumentCode(returnType, "$result_object_1"));
	    out.pln(";");
	}
	out.pOlnI("} catch (java.security.PrivilegedActionException e) {");
	for (int i = 0; i < exceptions.length; i++) {
	    out.pln("if (e.getException() instanceof " + exceptions[i].getName() +
		")");
	    out.pln("\tthrow (" + exceptions[i].getName() + ") e.getException();");
	}
	out.pln();
	out.pln("throw new java.rmi.ServerException(\"Runtime exception\", e.getException());");
	out.pOln("}");
	out.pOln("}");
    }

    /**
     * Write static "operations" array and its accessor.
     */
    private void writeOperationsArray(IndentingWriter out)
	throws IOException
    {
	out.plnI("private static final java.lang.String[] operations = {");
	for (int i = 0; i < remoteMethods.length; i++) {
	    if (i > 0)
		out.pln(",");
	    out.p("\"" + formatMethod(remoteMethods[i].getOperationString()) + "\"");
	}
	out.pln();
	out.pOln("};");
	out.pln();
	out.plnI("public java.lang.String[] getRemoteOperations() {");
	out.pln("return operations;");
	out.pOln("}");
    }

    /**
     * Strips the return type from a method signature and prefixes
     * the remote class name.
     */
    private String formatMethod(String method) {
	int paramStart = method.indexOf('(');
	String noParams = method.substring(0, paramStart);
	int iName = noParams.lastIndexOf(' ');
	return remoteClassName.getTopName() + "." + method.substring(iName + 1);
    }

    /**
     * Write declaration of 64-bit interface hash value for remote object.
     */
    private void writeInterfaceHash(IndentingWriter out)
	throws IOException
    {
	out.pln("private static final long interfaceHash = " +
		remoteClass.getInterfaceHash() + "L;");
    }

    /**
     * Write declarations for method fields.
     */
    private void writeMethodFieldDeclarations(IndentingWriter out)
	throws IOException
    {
	for (int i = 0; i < methodFieldNames.length; i++) {
	    out.pln("private static java.lang.reflect.Method " +
		    methodFieldNames[i] + ";");
	}
    }

    /**
     * Write initializers for method fields.
     */
    private void writeMethodFieldInitializers(IndentingWriter out)
	throws IOException
    {
	for (int i = 0; i < methodFieldNames.length; i++) {
	    out.p(methodFieldNames[i] + " = ");

	    RemoteClass.Method method = remoteMethods[i];
	    MemberDefinition methodDef = method.getMemberDefinition();
	    Identifier methodName = method.getName();
	    Type[] paramTypes = method.getType().getArgumentTypes();
	    out.p(methodDef.getClassDefinition().getName() + ".class.getMethod(\"" +
		  methodName + "\", new java.lang.Class[] {");
	    for (int j = 0; j < paramTypes.length; j++) {
		if (j > 0)
		    out.p(", ");
		out.p(paramTypes[j] + ".class");
	    }
	    out.pln("});");
	}
    }

    /* ----------------- static utility methods ------------------------ */

    /**
     * Return array of Strings, one for each of the given remote methods.
     * Each String represents the name of the field that will hold the
     * java.lang.reflect.Method object for its method.
     */
    private static String[] nameMethodFields(RemoteClass.Method[] methods)
    {
	String[] names = new String[methods.length];

	for (int i = 0; i < names.length; i++) {
	    names[i] = "$method_" + methods[i].getName() + "_" + i;
	}

	return names;
    }

    /**
     * Return array of String names to use for locals of given argument types.
     */
    private static String[] nameParameters(Type[] paramTypes)
    {
	String[] paramNames = new String[paramTypes.length];

	for (int i = 0; i < paramNames.length; i++) {
	    paramNames[i] =
		"$param_" + generateNameFromType(paramTypes[i]) + "_" + (i + 1);
	}
	return paramNames;
    }

    /**
     * Return a string suitable for embedded in an identifier representing
     * the given type.
     */
    private static String generateNameFromType(Type type)
    {
	int tc = type.getTypeCode();
	switch (tc) {
	case TC_BOOLEAN:
	case TC_BYTE:
	case TC_CHAR:
	case TC_SHORT:
	case TC_INT:
	case TC_LONG:
	case TC_FLOAT:
	case TC_DOUBLE:
	    return type.toString();
	case TC_ARRAY:
	    return "arrayOf_" + generateNameFromType(type.getElementType());
	case TC_CLASS:
	    return Names.mangleClass(type.getClassName().getName()).toString();
	default:
	    throw new Error("unexpected type code: " + tc);
	}
    }

    /**
     * Write code on given IndentingWriter out to marshal a value of given
     * Type read from variable with identifier valueName to a datastream
     * represented by a variable with the identifier streamName.
     */
    private static void writeMarshalArgument(IndentingWriter out,
					     String streamName,
					     Type type,
					     String valueName)
	throws IOException
    {
	int tc = type.getTypeCode();
	switch (tc) {
	    case TC_BOOLEAN:
	        out.p(streamName + ".writeBoolean(" + valueName + ")");
	        break;
	    case TC_BYTE:
	        out.p(streamName + ".writeByte(" + valueName + ")");
	        break;
	    case TC_CHAR:
	        out.p(streamName + ".writeChar(" + valueName + ")");
	        break;
	    case TC_SHORT:
	        out.p(streamName + ".writeShort(" + valueName + ")");
	        break;
	    case TC_INT:
	        out.p(streamName + ".writeInt(" + valueName + ")");
        	break;
	    case TC_LONG:
	        out.p(streamName + ".writeLong(" + valueName + ")");
		break;
	    case TC_FLOAT:
	        out.p(streamName + ".writeFloat(" + valueName + ")");
		break;
	    case TC_DOUBLE:
	        out.p(streamName + ".writeDouble(" + valueName + ")");
		break;
	    case TC_ARRAY:
	    case TC_CLASS:
	        out.p(streamName + ".writeObject(" + valueName + ")");
	        break;
	    default:
		throw new Error("unexpected type code: " + tc);
	}
    }

    /**
     * Write code on given IndentingWriter out to marshal a series of values
     * with given Types and names to a datastream represented by a variable
     * with the identifier streamName.
     */
    private static void writeMarshalArguments(IndentingWriter out,
					     String streamName,
					     Type[] types,
					     String[] names)
	throws IOException
    {
	if (types.length != names.length) {
	    throw new Error("paramter type and name arrays different sizes");
	}

	for (int i = 0; i < types.length; i++) {
	    writeMarshalArgument(out, streamName, types[i], names[i]);
	    out.pln(";");
	}
    }

    /**
     * Write code on given IndentingWriter out to unmarshal a value of
     * given Type from a datastream represented by a variable with the
     * identifier streamName, and assign it to a variable with the
     * identifier varName.  The returned boolean value will indicate
     * whether or not the unmarshalled value is an Object (including
     * an array) and will be true if so, and false if the value is
     * a primitive type.
     */
    private static boolean writeUnmarshalArgument(IndentingWriter out,
						  String streamName,
						  Type type,
						  String varName)
	throws IOException
    {
	boolean isObject = false;

	if (varName != null) {
	    out.p(varName + " = ");
	}

	int tc = type.getTypeCode();
	switch (type.getTypeCode()) {
	case TC_BOOLEAN:
	    out.p(streamName + ".readBoolean()");
	    break;
	case TC_BYTE:
	    out.p(streamName + ".readByte()");
	    break;
	case TC_CHAR:
	    out.p(streamName + ".readChar()");
	    break;
	case TC_SHORT:
	    out.p(streamName + ".readShort()");
	    break;
	case TC_INT:
	    out.p(streamName + ".readInt()");
	    break;
	case TC_LONG:
	    out.p(streamName + ".readLong()");
	    break;
	case TC_FLOAT:
	    out.p(streamName + ".readFloat()");
	    break;
	case TC_DOUBLE:
	    out.p(streamName + ".readDouble()");
	    break;
	case TC_ARRAY:
	    out.p("(" + type + ") " + streamName + ".readObject()");
	    isObject = true;
	    break;
	case TC_CLASS:
	    out.p("(" + type + ") " + streamName + ".readObject()");
	    isObject = true;
	    break;
	default:
	    throw new Error("unexpected type code: " + tc);
	}

	return isObject;
    }

    /**
     * Write code on given IndentingWriter out to unmarshal a series of
     * values of with given Types from a datastream represented by a
     * variable with the identifier streamName, and assign them to
     * variables with the given names.  The returned boolean value will
     * be true if any of the unmarshalled values are an Object (including
     * any arrays), and false if all the values are primitive types.
     */
    private static boolean writeUnmarshalArguments(IndentingWriter out,
						   String streamName,
						   Type[] types,
						   String[] names)
	throws IOException
    {
	if (types.length != names.length) {
	    throw new Error("paramter type and name arrays different sizes");
	}

	boolean hasObject = false;
	for (int i = 0; i < types.length; i++) {
	    if (writeUnmarshalArgument(out, streamName, types[i], names[i])) {
		hasObject = true;
	    }
	    out.pln(";");
	}

	return hasObject;
    }

    /**
     * Return a String representing Java code that wraps the expression
     * represented by valueName with an Object wrapper of primitive type
     * if the type is not an object.
     */
    private static String wrapArgumentCode(Type type, String valueName)
    {
	int tc = type.getTypeCode();
	switch (tc) {
	case TC_BOOLEAN:
	    return "new java.lang.Boolean(" + valueName + ")";
	case TC_BYTE:
	    return "new java.lang.Byte(" + valueName + ")";
	case TC_CHAR:
	    return "new java.lang.Character(" + valueName + ")";
	case TC_SHORT:
	    return "new java.lang.Short(" + valueName + ")";
	case TC_INT:
	    return "new java.lang.Integer(" + valueName + ")";
	case TC_LONG:
	    return "new java.lang.Long(" + valueName + ")";
	case TC_FLOAT:
	    return "new java.lang.Float(" + valueName + ")";
	case TC_DOUBLE:
	    return "new java.lang.Double("   + valueName + ")";
	case TC_ARRAY:
	case TC_CLASS:
	    return valueName;
	default:
	    throw new Error("unexpected type code: " + tc);
	}
    }

    /**
     * Return a String representing Java code that unwraps (casts and
     * dereferences) the expression represented by valueName, with the
     * given Type, yielding a value suitable as a return value of the
     * given Type (extracting objects down to primitives, where
     * appropriate).
     */
    private static String unwrapArgumentCode(Type type, String valueName)
    {
	int tc = type.getTypeCode();
	switch (tc) {
	case TC_BOOLEAN:
	    return "((java.lang.Boolean) " + valueName + ").booleanValue()";
	case TC_BYTE:
	    return "((java.lang.Byte) " + valueName + ").byteValue()";
	case TC_CHAR:
	    return "((java.lang.Character) " + valueName + ").charValue()";
	case TC_SHORT:
	    return "((java.lang.Short) " + valueName + ").shortValue()";
	case TC_INT:
	    return "((java.lang.Integer) " + valueName + ").intValue()";
	case TC_LONG:
	    return "((java.lang.Long) " + valueName + ").longValue()";
	case TC_FLOAT:
	    return "((java.lang.Float) " + valueName + ").floatValue()";
	case TC_DOUBLE:
	    return "((java.lang.Double) " + valueName + ").doubleValue()";
	case TC_ARRAY:
	case TC_CLASS:
	    return "((" + type + ") " + valueName + ")";
	default:
	    throw new Error("unexpected type code: " + tc);
	}
    }
}
