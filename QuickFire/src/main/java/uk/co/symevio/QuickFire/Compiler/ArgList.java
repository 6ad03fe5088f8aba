package uk.co.symevio.QuickFire.Compiler;

import java.util.Vector;

// ArgList collects a list of Operands together with the
// code that computes them.
//
// The list is stored as a Vector, in the public field argList.

public class ArgList {

    BlitzProgram    blitzProgram    = new BlitzProgram();
    public Vector argList   = new Vector();

    ArgList() {
    }

    // Add an operand to the list.
    void Append(ENode operand) {
        // The operand's code is moved into this list's program and the operand's own program is
        // left empty; its result is added at the matching position in argList.
        blitzProgram.Append(operand.blitzProgram);
        argList.addElement(operand.result);
    }

}
