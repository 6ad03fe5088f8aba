package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;
import java.util.Enumeration;

/*
 * This class represents an operand holding an arg list. 
 */
class ArgListOperand extends Operand {

    ArgList argList;

    ArgListOperand() {
    }

    ArgListOperand(ArgList argList, int type) {
        super(type);
        this.argList = argList;
    }

    // return true if this operand represents an ArgListOperand, otherwise false.
    boolean isArgListOperand() {
        return true;
    }

    // return true if this operand represents an arrayAccess, otherwise false.
    boolean isArrayAccess() {
        return false;
    }

    // return true if this operand represents an numericOperand.
    boolean isNumericOperand() {
        return false;
    }

    // Return true if this operand represents a StringOperand.
    boolean isStringOperand() {
        return false;
    }

    // Print this operand to a print stream.
    void Print(PrintStream s) {
        // Operands are separated by commas with no trailing comma; an empty list prints nothing.
        boolean first = true;
        Enumeration e = argList.argList.elements();
        while ( e.hasMoreElements()) {
            // Every element must be an Operand, or the cast throws ClassCastException.
            Operand operand = (Operand)e.nextElement();
            if (first == true) {
                first = false;
            } else {
                s.print(",");
            }
            operand.Print(s);
        }   
    }

    ArgList GetArgList() {
        return argList;
    }

    int GetType() {
        // This is always -1, whatever type was passed to the constructor.
        return -1;
    }
}
