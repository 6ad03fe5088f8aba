/*
 * Wraps a FunctionFrame as an Operand so that an instruction can carry a set of symbol tables;
 * printing shows the frame and then dumps each of its tables.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;

class FunctionFrameOperand extends Operand {

    FunctionFrame     functionFrame;

    FunctionFrameOperand() {
    }

    FunctionFrameOperand(FunctionFrame functionFrame, int type) {
        super(type);
        this.functionFrame = functionFrame;
    }

    // Print this operand to a print stream.
    void Print(PrintStream s) {
        // The no-argument constructor leaves the frame null, so SetFunctionFrame must be called
        // before printing.
        s.println("Frame:" + functionFrame);
        functionFrame.Dump();
    }

    FunctionFrame GetFunctionFrame() {
        return functionFrame;
    }

    void SetFunctionFrame(FunctionFrame functionFrame){
        this.functionFrame = functionFrame;
    }

    int GetType() {
        return -1;
    }
}
