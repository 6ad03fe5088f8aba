package uk.co.symevio.QuickFire.Compiler;

/*
 * This class represents a single executable instruction in the
 * program. A program is represented as chunks of BlitzInstructions
 * linked together as a doubly linked list.
 *
 * Each instruction has an opcode and up to three operands.
 *
 * The ordering and meaning of the operands depend on the opcode.
 */
class BlitzInstruction {

    /**
     * prev and next are set only when BlitzProgram.Append links the instruction; a new instruction
     * starts unlinked.
     */
    BlitzInstruction    prev;
    BlitzInstruction    next;
    int                 opcode;
    Operand             operand1;   // first operand
    Operand             operand2;   // second operand
    Operand             operand3;   // third operand


    /**
     * Operands that are not passed stay null; Dump tests operand2 or operand3 for null on some
     * opcodes.
     */
    BlitzInstruction(int opcode) {
        this.opcode = opcode;
    }

    BlitzInstruction(int opcode, Operand operand1) {
        this.opcode = opcode;
        this.operand1   = operand1;
    }

    BlitzInstruction(int opcode, Operand operand1, Operand operand2) {
        this.opcode = opcode;
        this.operand1 = operand1;
        this.operand2 = operand2;
    }

    BlitzInstruction(int opcode, Operand operand1, Operand operand2, Operand operand3) {
        this.opcode = opcode;
        this.operand1 = operand1;
        this.operand2 = operand2;
        this.operand3 = operand3;
    }
}
