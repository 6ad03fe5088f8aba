/*
 * Holds the instructions that compute an expression, plus the Operand that carries its result.
 */
package uk.co.symevio.QuickFire.Compiler;

class ENode {

    BlitzProgram                blitzProgram;
    Operand                 result;
    
    ENode() {
        blitzProgram    = new BlitzProgram();
    }

    void Append(BlitzInstruction instr) {
        blitzProgram.Append(instr);
    }

    void Append(BlitzProgram program) {
        blitzProgram.Append(program);
    }
 
    /**
     * Moves the operand's code here and leaves its program empty; the operand's result is not
     * copied.
     */
    void Append(ENode operand) {
        blitzProgram.Append(operand.blitzProgram);
    }

}
