/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): reads the class
 * definitions of its schema file, written in the plain part of MOF:
 *     [Version("1.4"), Description("...")]
 *     class Name : SuperClass {
 *         [Key] string Name;
 *         string Packages[];
 *         boolean BackUpFiles = true;
 *         Solaris_Patch REF Dependent;
 *         uint32 Method(string arg);     (methods are read over)
 *     };
 * with // and block comments; #pragma lines are read over. A class gets the properties of a
 * superclass defined before it, with the superclass as their origin.
 */
package com.sun.wbem.cimom;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;

class SchemaReader {

    private static final String[] TYPES = {
        "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
        "string", "boolean", "real32", "real64", "datetime", "char16"
    };
    private static final int[] TYPE_NUMBERS = {
        CIMDataType.UINT8, CIMDataType.SINT8, CIMDataType.UINT16, CIMDataType.SINT16,
        CIMDataType.UINT32, CIMDataType.SINT32, CIMDataType.UINT64, CIMDataType.SINT64,
        CIMDataType.STRING, CIMDataType.BOOLEAN, CIMDataType.REAL32, CIMDataType.REAL64,
        CIMDataType.DATETIME, CIMDataType.CHAR16
    };

    private StreamTokenizer in;
    private String file;

    /** The classes of the file, by lower-case name, in the order of the file. */
    static Map read(Reader r, String file) throws IOException {
        return new SchemaReader(r, file).classes();
    }

    private SchemaReader(Reader r, String file) {
        this.file = file;
        in = new StreamTokenizer(r);
        in.resetSyntax();
        in.wordChars('a', 'z');
        in.wordChars('A', 'Z');
        in.wordChars('0', '9');
        in.wordChars('_', '_');
        in.wordChars('.', '.');
        in.wordChars('-', '-');
        in.wordChars('+', '+');
        in.whitespaceChars(0, ' ');
        in.quoteChar('"');
        in.slashSlashComments(true);
        in.slashStarComments(true);
        in.commentChar('#');
    }

    private Map classes() throws IOException {
        Map classes = new LinkedHashMap();
        while (in.nextToken() != StreamTokenizer.TT_EOF) {
            Vector quals = new Vector();
            if (in.ttype == '[') {
                quals = qualifiers();
                in.nextToken();
            }
            // Only class declarations are read here; a MOF instance declaration ("instance of") or
            // qualifier declaration, which the MOF language allows, ends the read with an error.
            if (!isWord("class")) {
                throw error("class");
            }
            CIMClass cc = new CIMClass(word());
            cc.setQualifiers(quals);
            in.nextToken();
            if (in.ttype == ':') {
                cc.setSuperClass(word());
                CIMClass sup = (CIMClass)classes.get(cc.getSuperClass().toLowerCase());
                for (int i = 0; sup != null && i < sup.getProperties().size(); i++) {
                    CIMProperty p = (CIMProperty)((CIMProperty)sup.getProperties().elementAt(i)).clone();
                    if (p.getOriginClass() == null) {
                        p.setOriginClass(sup.getName());
                    }
                    cc.addProperty(p);
                }
                in.nextToken();
            }
            expect('{');
            while (in.nextToken() != '}') {
                member(cc);
            }
            in.nextToken();
            expect(';');
            classes.put(cc.getName().toLowerCase(), cc);
        }
        return classes;
    }

    /** Reads a property (replacing an inherited one of that name) or reads over a method. */
    private void member(CIMClass cc) throws IOException {
        Vector quals = new Vector();
        if (in.ttype == '[') {
            quals = qualifiers();
            in.nextToken();
        }
        if (in.ttype != StreamTokenizer.TT_WORD) {
            throw error("a type");
        }
        String typeName = in.sval;
        CIMDataType type;
        String name = word();
        if (name.equalsIgnoreCase("REF")) {
            type = new CIMDataType(typeName);
            name = word();
        } else {
            int t = typeNumber(typeName);
            if (t < 0) {
                throw error("a CIM type");
            }
            type = new CIMDataType(t);
        }
        in.nextToken();
        if (in.ttype == '(') {
            while (in.nextToken() != ')') {
                if (in.ttype == StreamTokenizer.TT_EOF) {
                    throw error(")");
                }
            }
            in.nextToken();
            expect(';');
            return;
        }
        if (in.ttype == '[') {
            in.nextToken();
            expect(']');
            type = new CIMDataType(type.getType() + CIMDataType.UINT8_ARRAY);
            in.nextToken();
        }
        CIMProperty p = new CIMProperty(name);
        p.setType(type);
        p.setQualifiers(quals);
        p.setOriginClass(cc.getName());
        if (in.ttype == '=') {
            in.nextToken();
            p.setValue(new CIMValue(value(type), type));
            in.nextToken();
        }
        expect(';');
        CIMProperty inherited = cc.getProperty(name);
        if (inherited != null) {
            cc.getProperties().removeElement(inherited);
        }
        cc.addProperty(p);
    }

    /** Reads a qualifier list; the current token is its '['. */
    private Vector qualifiers() throws IOException {
        Vector quals = new Vector();
        do {
            String name = word();
            in.nextToken();
            Object value = Boolean.TRUE;
            if (in.ttype == '(') {
                in.nextToken();
                // A qualifier takes a single literal here, so two things the MOF language allows
                // in a qualifier end the read with an error: an array value in braces, and
                // adjacent strings that MOF joins into one.
                value = literal();
                in.nextToken();
                expect(')');
                in.nextToken();
            }
            quals.addElement(new CIMQualifier(name, new CIMValue(value)));
        } while (in.ttype == ',');
        expect(']');
        return quals;
    }

    /** The default value of a property of the type; the current token starts it. */
    private Object value(CIMDataType type) throws IOException {
        if (!type.isArrayType()) {
            return typed(literal(), type.getType());
        }
        expect('{');
        Vector v = new Vector();
        while (in.nextToken() != '}') {
            if (in.ttype == ',') {
                continue;
            }
            v.addElement(typed(literal(), type.getType() - CIMDataType.UINT8_ARRAY));
        }
        return v;
    }

    private Object typed(Object literal, int type) throws IOException {
        if (literal == null || literal instanceof Boolean) {
            return literal;
        }
        String s = literal.toString();
        try {
            switch (type) {
            case CIMDataType.UINT16: return new UnsignedInt16(s);
            case CIMDataType.UINT32: return new UnsignedInt32(s);
            case CIMDataType.UINT64: return new UnsignedInt64(s);
            // uint8 is read as a Java byte, so a default above 127 is refused as not of its type,
            // although CIM uint8 runs from 0 to 255.
            case CIMDataType.UINT8:
            case CIMDataType.SINT8: return Byte.valueOf(s);
            case CIMDataType.SINT16: return Short.valueOf(s);
            case CIMDataType.SINT32: return Integer.valueOf(s);
            case CIMDataType.SINT64: return Long.valueOf(s);
            case CIMDataType.REAL32: return Float.valueOf(s);
            case CIMDataType.REAL64: return Double.valueOf(s);
            case CIMDataType.DATETIME: return new CIMDateTime(s);
            case CIMDataType.CHAR16: return Character.valueOf(s.charAt(0));
            default: return s;
            }
        } catch (IllegalArgumentException e) {
            throw error("a value of type " + new CIMDataType(type));
        }
    }

    /** A string, a number or word (as text), TRUE, FALSE (as Boolean) or NULL (null). */
    private Object literal() throws IOException {
        if (in.ttype == '"') {
            return in.sval;
        }
        if (in.ttype != StreamTokenizer.TT_WORD) {
            throw error("a value");
        }
        if (in.sval.equalsIgnoreCase("true") || in.sval.equalsIgnoreCase("false")) {
            return Boolean.valueOf(in.sval);
        }
        if (in.sval.equalsIgnoreCase("null")) {
            return null;
        }
        return in.sval;
    }

    private static int typeNumber(String name) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equalsIgnoreCase(name)) {
                return TYPE_NUMBERS[i];
            }
        }
        return -1;
    }

    private String word() throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD) {
            throw error("a name");
        }
        return in.sval;
    }

    private boolean isWord(String w) {
        return in.ttype == StreamTokenizer.TT_WORD && in.sval.equalsIgnoreCase(w);
    }

    private void expect(char c) throws IOException {
        if (in.ttype != c) {
            throw error("'" + c + "'");
        }
    }

    private IOException error(String expected) {
        return new IOException(file + ":" + in.lineno() + ": expected " + expected);
    }
}
