/*
 * Dump turns a compiled BlitzProgram into readable text on a given PrintStream. PrintProgram walks
 * the instruction list and hands each instruction to PrintInstruction, which switches on the
 * opcode to pick a text layout and leaves each operand's own text to that operand's Print method.
 * Compile's main calls PrintProgram with the parser's program only when -dump is given, and only
 * after the parse finished with no errors. The class keeps no state of its own between calls; the
 * only thing changed is the stream written to.
 */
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
    
        // The loop ends only when it reaches a null next link, so the last instruction must have
        // next set to null; a cycle in the links would keep printing forever.
        instr = P.first;
        while (instr != null) {
            // If PrintInstruction throws on a missing operand, the dump stops at that instruction,
            // and the lines already written stay on the stream.
            PrintInstruction(instr, out);
            // next is read only after the instruction is printed, and printing never changes the
            // links, so the walk sees the list exactly as the parser built it.
            instr = instr.next;
        }
    }
    
    /**
     * Each instruction is printed as one line, mostly in the form target := expression. Every
     * operand an opcode reads must be non-null or Print throws NullPointerException. Opcodes
     * outside NOP to SYSCALL print a fixed message.
     */
    static void PrintInstruction(BlitzInstruction instruction, PrintStream out) {
    
        // Java requires each case label to be a compile-time constant, so every Opcode value used
        // here must be a constant, and two of them with equal values would not compile. Each block
        // ends in break, so control never runs on from one layout into the next.
        switch (instruction.opcode) {
            // NOP reads no operands.
            case Opcode.NOP: {
                // NOP prints the bare word with nothing else on its line.
                out.println("NOP");
                break;
            }
            case Opcode.LABEL: {
                // LABEL prints operand1 followed by a colon, on a line of its own.
                instruction.operand1.Print(out);
                // println ends the line after the colon, so a label whose operand prints as L1
                // appears as L1: on a line of its own.
                out.println(":");
                break;
            }
            // copy
            case Opcode.MOVEI:
            // Case labels stacked with no statements between them all run the block under MOVEO,
            // so all six move opcodes share one layout.
            case Opcode.MOVEL:
            case Opcode.MOVEF:
            case Opcode.MOVED:
            case Opcode.MOVES:
            case Opcode.MOVEO: {
                // In the two-operand forms the destination is operand2 and the source is operand1,
                // so the printed order is the reverse of the field order.
                instruction.operand2.Print(out);
                // For example, a MOVEI with operand1 printing as a and operand2 as b gives the
                // line b := a.
                out.print(" := ");
                instruction.operand1.Print(out);
                // println("") ends the line; with print alone, the next instruction's text would
                // carry on from this one.
                out.println("");
                break;
            }
            case Opcode.ADDI3:
            case Opcode.ADDL3:
            case Opcode.ADDF3:
            case Opcode.ADDD3:
            // For example, operands x, y and t give t := x + y, with one space on each side of the
            // operator.
            case Opcode.ADDS3: {
                // Binary forms print operand3 := operand1 op operand2. ADDI3 to ADDS3 share one
                // layout and differ only in opcode value; the same holds for the other grouped
                // cases below.
                instruction.operand3.Print(out);
                // The " := " separator marks assignment, which keeps it apart from the == printed
                // by EQ later on the same kind of line.
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" + ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // Binary minus has spaces around it, as in t := x - y, while UMINUS prints the minus
            // right against its operand, as in b := -a, so the two can be told apart in a dump.
            case Opcode.SUBI3:
            case Opcode.SUBL3:
            case Opcode.SUBF3:
            case Opcode.SUBD3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" - ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.MULI3:
            case Opcode.MULL3:
            case Opcode.MULF3:
            case Opcode.MULD3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" * ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // Division uses the same three-operand layout, giving lines such as t := x / y.
            case Opcode.DIVI3:
            case Opcode.DIVL3:
            case Opcode.DIVF3:
            case Opcode.DIVD3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" / ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }    
            case Opcode.MODI3:
            case Opcode.MODL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" % ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }    
            // Each conversion opcode has its own case only because its name is written into the
            // text; any new conversion opcode needs a case of its own here, or it prints the
            // default message.
            case Opcode.CVTIL: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIL(");
                // operand1 goes inside the parentheses, so a CVTIL with operands a and b prints b
                // := CVTIL(a).
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTIF: {
                // Conversions CVTIL to CVTDS use the copy layout with operand2 as the destination;
                // the mnemonic changes per opcode, e.g. CVTIF prints b := CVTIF(a).
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTID: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTID(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTIS: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTIS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTLI: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTLF: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTLD: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLD(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTLS: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTLS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTFI: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTFL: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFL(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTFD: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFD(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTFS: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTFS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTDI: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDI(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTDL: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDL(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTDF: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDF(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }    
            case Opcode.CVTDS: {
                instruction.operand2.Print(out);
                out.print(" := ");
                out.print("CVTDS(");
                instruction.operand1.Print(out);
                out.println(")");
                break;
            }
            case Opcode.BITCOMPI2:
            case Opcode.BITCOMPL2: {
                // As in the other two-operand forms, operand2 is printed first because it is the
                // destination.
                instruction.operand2.Print(out);
                out.print(" := ");
                // No space follows the operator, giving b := ~a.
                out.print("~");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            // A single & marks the bitwise form, while LOGAND prints &&, so the dump tells the two
            // apart only by the doubled character.
            case Opcode.BITANDI3:
            case Opcode.BITANDL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" & ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // A single | marks the bitwise form, while LOGOR prints ||.
            case Opcode.BITORI3:
            case Opcode.BITORL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" | ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // XOR uses ^, and there is no logical XOR case to confuse it with.
            case Opcode.BITXORI3:
            case Opcode.BITXORL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" ^ ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // Shift lines keep the three-operand layout, so x shifted left by y into t prints t :=
            // x << y.
            case Opcode.LSHIFTI3:
            case Opcode.LSHIFTL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" << ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // RSHIFT prints >>, and RXSHIFT below prints >>>, so in a dump the two differ only by
            // the third > character.
            case Opcode.RSHIFTI3:
            case Opcode.RSHIFTL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >> ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.RXSHIFTI3:
            case Opcode.RXSHIFTL3: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >>> ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.EQ: {
                // Comparisons EQ to GE each have a single opcode, unlike the arithmetic groups.
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" == ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // NE prints != with the same spacing as EQ.
            case Opcode.NE: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" != ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            // The four ordering tests LT, LE, GT and GE differ only in the symbol, with operand1
            // always on the left of it.
            case Opcode.LT: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" < ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.LE: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" <= ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.GT: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" > ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.GE: {
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" >= ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.LOGNOTI2:
            case Opcode.LOGNOTL2: {
                // Destination first, then the ! placed right against operand1, as in b := !a.
                instruction.operand2.Print(out);
                out.print(" := ");
                // LOGNOTI2 and LOGNOTL2 print a logical not, with operand2 as the destination.
                out.print("!");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case Opcode.LOGANDI3:
            case Opcode.LOGANDL3: {
                // The doubled && marks the logical form, as opposed to the single & of BITAND.
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" && ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.LOGORI3:
            case Opcode.LOGORL3: {
                // The doubled || marks the logical form, as opposed to the single | of BITOR.
                instruction.operand3.Print(out);
                out.print(" := ");
                instruction.operand1.Print(out);
                out.print(" || ");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.UMINUSI2:
            case Opcode.UMINUSL2:
            case Opcode.UMINUSF2:
            case Opcode.UMINUSD2: {
                // Four opcodes share this block through stacked labels, so the printed text does
                // not show which of them it was.
                instruction.operand2.Print(out);
                out.print(" := ");
                // UMINUSI2 to UMINUSD2 print a unary minus, with operand2 as the destination.
                out.print("-");
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case Opcode.BRANCHALWAYS: {
                // Branches print no assignment. BRANCHALWAYS reads only operand1, while BRANCHTRUE
                // and BRANCHFALSE also print operand2 after a comma.
                out.print("BRANCHALWAYS ");
                // A single space separates the word from operand1, as in BRANCHALWAYS L1.
                instruction.operand1.Print(out);
                out.println("");
                break;
            }
            case Opcode.BRANCHTRUE: {
                out.print("BRANCHTRUE ");
                instruction.operand1.Print(out);
                // The comma has no space after it, so operands a and b print as BRANCHTRUE a,b.
                out.print(",");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.BRANCHFALSE: {
                out.print("BRANCHFALSE ");
                instruction.operand1.Print(out);
                // This uses the same layout as BRANCHTRUE, with only the leading word changed.
                out.print(",");
                instruction.operand2.Print(out);
                out.println("");
                break;
            }
            case Opcode.ENTRY: {
                // ENTRY prints operand1(operand2) on one line and then operand3. No newline
                // follows operand3, so unless its Print ends the line, the next instruction
                // continues on that line.
                out.print("ENTRY ");
                // ENTRY reads all three operands, so operand1, operand2 and operand3 must each be
                // non-null here.
                instruction.operand1.Print(out);
                out.print("(");
                instruction.operand2.Print(out);
                out.println(")");
                instruction.operand3.Print(out);
                break;
            }
            case Opcode.CALL: {
                // A null operand3 means no result is stored, and the line starts with CALL instead
                // of an assignment.
                if (instruction.operand3 != null) {
                    instruction.operand3.Print(out);
                    out.print(" := ");
                } else {
                    out.print("CALL ");
                }
                // operand1 and operand2 are printed whether or not operand3 is null, so both must
                // always be set; with operand3 r, operand1 f and operand2 a the line is r := f(a).
                instruction.operand1.Print(out);
                out.print("(");
                instruction.operand2.Print(out);
                out.println(")");
                break;
            }
            case Opcode.RETURN: {
                out.print("RETURN");
                // operand2 is optional here, but operand1 is always printed after the newline and
                // must be non-null.
                if (instruction.operand2 != null) {
                    // The space comes before the parenthesis, so a RETURN with operand2 printing
                    // as x shows as RETURN (x); without operand2 the line is just RETURN.
                    out.print(" (");
                    instruction.operand2.Print(out);
                    out.print(")");
                }
                out.println("");
                // Because the newline comes first, operand1's text starts the next line, and the
                // following instruction continues on that same line unless this Print ends it.
                instruction.operand1.Print(out);
                break;
            }
            case Opcode.SYSCALL: {
                // This follows the same rule as CALL: a null operand3 prints SYSCALL instead
                // of an assignment.
                if (instruction.operand3 != null) {
                    instruction.operand3.Print(out);
                    out.print(" := ");
                } else {
                    out.print("SYSCALL ");
                }
                // operand1 and operand2 are printed whether or not operand3 is null, so as with
                // CALL both must always be set; with no operand3 the line reads SYSCALL f(a).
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
