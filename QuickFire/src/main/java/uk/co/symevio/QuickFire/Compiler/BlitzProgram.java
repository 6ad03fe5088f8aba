package uk.co.symevio.QuickFire.Compiler;

/*
 * Represents an entire program internally, in terms of Blitz 
 * instructions.
 */
public class BlitzProgram {  

    BlitzInstruction        first   = null;
    BlitzInstruction        last    = null;
    FunctionFrame           GlobalFunctionFrame;

    // Points to the first instruction executed 
    // when the program starts.
    BlitzInstruction        EntryPoint;

    // Append a single instruction to the end of 
    // this program.
    public void Append(BlitzInstruction instr) {

        if (instr == null)
            System.out.println("Append instr=null");

        // The first instruction appended to an empty program becomes both first and last.
        if (first == null) {
            first    = instr;
        }

        if (last != null) {
            last.next       = instr;
            instr.prev      = last;
        }
        last = instr;
    }

    // Append another program to the end of 
    // this program.
    public void Append(BlitzProgram program) {
        // If we already have a non empty chain of BlitzInstruction's
        // append the chain from program to our chain.
        if (last != null && program.first != null) {
            // The whole chain is spliced in at constant cost; the instructions are shared, not
            // copied.
            last.next           = program.first;
            program.first.prev  = last;
            last                = program.last;
        } else if (program.first != null) {
            // When this program is empty it takes over program's chain directly; if both are empty
            // nothing changes.
            first = program.first;
            last = program.last;
        }
        // Unlink program from the program chain - we 
        // don't want anything else appending ...
        program.first   = null;
        program.last    = null;
    }

    FunctionFrame GetGlobalFunctionFrame() {
        return GlobalFunctionFrame;
    }

    void SetGlobalFunctionFrame(FunctionFrame globalFunctionFrame) {
        this.GlobalFunctionFrame = globalFunctionFrame;
    }

    BlitzInstruction GetEntryPoint() {
        return EntryPoint;
    }

    void SetEntryPoint(BlitzInstruction entryPoint) {
        this.EntryPoint = entryPoint;
    }

}
