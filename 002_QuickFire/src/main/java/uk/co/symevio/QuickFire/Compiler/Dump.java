package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;

/*
 * Used to write a readable format of the compiled program to a print
 * stream.
 */
class Dump {

    /**
     * This walks the chain from first along the next links, so an empty program prints nothing.
     * Instructions are printed in list order, not starting from EntryPoint.
     */
    static void PrintProgram(BlitzProgram P, PrintStream out) {
        // print disassembled intermediate code

        BlitzInstruction    instr;
    
        instr = P.first;
        while (instr != null) {
            PrintInstruction(instr, out);
            instr = instr.next;
        }
    }
    
    /**
     * Each instruction is printed as one line, mostly in the form target := expression. Every
     * operand an opcode reads must be non-null or Print throws NullPointerException. Opcodes
     * outside 0 to 79 print a fixed message.
     */
    static void PrintInstruction(BlitzInstruction instruction, PrintStream out) {
    
        switch (instruction.opcode) {
            // Opcode 0 reads no operands.
            case 0: {
                out.println("NOP");
                break;
            }
            case 1: {
                // Opcode 1 prints operand1 followed by a colon, on a line of its own.
                instruction.operand1.Print(out);
                out.println(":");
                break;
            }
            // copy
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // In the two-operand forms the destination is operand2 and the source is operand1,
                // so the printed order is the reverse of the field order.
                instruction.operand2.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                // Binary forms print operand3 := operand1 op operand2. Opcodes 8 to 12 share one
                // layout and differ only in opcode value; the same holds for the other grouped
                // cases below.
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" + ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 13:
            case 14:
            case 15:
            case 16: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" - ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 17:
            case 18:
            case 19:
            case 20: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" * ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 21:
            case 22:
            case 23:
            case 24: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" / ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }    
            case 25:
            case 26: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" % ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }    
            case 27: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIL(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 28: {
                // Conversions 27 to 42 use the copy layout with operand2 as the destination; the
                // mnemonic changes per opcode, e.g. 28 prints b := CVTIF(a).
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 29: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTID(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 30: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 31: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 32: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 33: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLD(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 34: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 35: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 36: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFL(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 37: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFD(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 38: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 39: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 40: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDL(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 41: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case 42: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }
            case 43:
            case 44: {
                instruction.operand2.Print(out);
                out.print(" := ");
                // No space follows the operator, giving b := ~a.
                out.print("~");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case 45:
            case 46: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" & ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 47:
            case 48: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" | ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 49:
            case 50: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" ^ ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 51:
            case 52: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" << ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 53:
            case 54: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >> ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 55:
            case 56: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >>> ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 57: {
                // Comparisons 57 to 62 each have a single opcode, unlike the arithmetic groups.
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" == ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 58: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" != ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 59: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" < ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 60: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" <= ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 61: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" > ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 62: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >= ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 63:
            case 64: {
                instruction.operand2.Print(out);
                out.print(" := ");
                // Opcodes 63 and 64 print a logical not, with operand2 as the destination.
                out.print("!");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case 65:
            case 66: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" && ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 67:
            case 68: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" || ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 69:
            case 70:
            case 71:
            case 72: {
                instruction.operand2.Print(out);
                out.print(" := ");
                // Opcodes 69 to 72 print a unary minus, with operand2 as the destination.
                out.print("-");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case 73: {
                // Branches print no assignment. Opcode 73 reads only operand1, while 74 and 75
                // also print operand2 after a comma.
                out.print("BRANCHALWAYS ");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case 74: {
                out.print("BRANCHTRUE ");
                instruction.operand1.Print(out);
                out.print(",");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 75: {
                out.print("BRANCHFALSE ");
                instruction.operand1.Print(out);
                out.print(",");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case 76: {
                // ENTRY prints operand1(operand2) on one line and then operand3. No newline
                // follows operand3, so unless its Print ends the line, the next instruction
                // continues on that line.
                out.print("ENTRY ");
                instruction.operand1.Print(out);
                out.print("(");
                instruction.operand2.Print(out);
                out.println(")");
                instruction.operand3.Print(out);
                break;
            }
            case 77: {
                // A null operand3 means no result is stored, and the line starts with CALL instead
                // of an assignment.
                if (instruction.operand3 != null) {
                    instruction.operand3.Print(out);
                    out.print(" := ");
                } else {
                    out.print("CALL ");
                }
                instruction.operand1.Print(out);
                out.print("(");
                instruction.operand2.Print(out);
                out.println(")");
                break;
            }
            case 78: {
                out.print("RETURN");
                // operand2 is optional here, but operand1 is always printed after the newline and
                // must be non-null.
                if (instruction.operand2 != null) {
                    out.print(" (");
                    instruction.operand2.Print(out);
                    out.print(")");
                }
                out.println("");
                instruction.operand1.Print(out);
                break;
            }
            case 79: {
                // This follows the same rule as opcode 77: a null operand3 prints SYSCALL instead
                // of an assignment.
                if (instruction.operand3 != null) {
                    instruction.operand3.Print(out);
                    out.print(" := ");
                } else {
                    out.print("SYSCALL ");
                }
                instruction.operand1.Print(out);
                out.print("(");
                instruction.operand2.Print(out);
                out.println(")");
                break;
            }
            default:
                // Unknown opcodes do not throw, so the dump continues past them; the opcode value
                // itself is not shown.
                out.print("Unsupported runtime instruction");
                out.println("");
                break;
        }
    }
}
