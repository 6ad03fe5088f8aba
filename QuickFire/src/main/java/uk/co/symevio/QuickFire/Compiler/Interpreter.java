/*
 * Executes a compiled BlitzProgram by walking its linked list of BlitzInstruction objects from the
 * entry point and dispatching on each opcode. Values move only through Operand get and put
 * methods: two-operand opcodes read operand1 and write operand2, and three-operand opcodes read
 * operand1 and operand2 and write operand3. Jumps and calls take their target from a symbol's
 * valObject. CALL pushes itself on a return stack that RETURN pops, and ENTRY binds the argument
 * list of the latest CALL to the callee's formal arguments. SYSCALL reaches methods of the runtime
 * object by reflection, Compare orders two operands for the comparison opcodes, and execution
 * stops when the next instruction is null.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
 * A Thread subclass, so the program can run on its own thread with start() or on the caller's
 * thread when run() is called directly; all execution state lives in run()'s local variables, not
 * in fields.
 */
public class Interpreter extends Thread
{
	BlitzProgram	program;	// the program to be executed
	QuickFireRuntime	runtime;	// the runtime environment
	/**
	 * Cached once so every SYSCALL looks its method up on the runtime object's actual class,
	 * including public methods it inherits.
	 */
	Class	runtimeClass;	// the runtime environment class
	
	public Interpreter(String Name, BlitzProgram Program, QuickFireRuntime Runtime)
	{
		super(Name);
		program = Program;
		runtime = Runtime;
		// Runtime must be non-null, since getClass() is called on it during construction.
		runtimeClass = runtime.getClass();
	}
	
	public void run()
	{
		// Every case except the default sets nextInstruction before the jump at the end of the
		// loop, so a value left from the previous instruction is never reused.
		BlitzInstruction i, nextInstruction = null;
		Operand o1, o2, o3;
		Symbol symbol1;
		
		// actArgList keeps the arguments of the most recent CALL and is never cleared. The
		// binding step (ENTRY) must therefore run before any other call replaces it.
		ArgList formArgList, actArgList = null;
		
		int formalArgCount, ii, timeSlice = 0;
		Operand formalOp, actualOp;
		SymbolOperand formalArg, actualArg;
		
		setPriority(MIN_PRIORITY);
				
		// Holds the CALL instructions themselves rather than return addresses: RETURN pops one,
		// resumes at its next and stores any return value into its operand3. The stack grows with
		// each nested or recursive call and has no depth limit here.
		Stack returnStack = new Stack();
		
		// The loop ends only when i becomes null or when an exception propagates out of run(),
		// such as QuickFireRuntimeError or an ArithmeticException from integer division.
		for (i = program.GetEntryPoint(); i != null;)
		{
			o1 = i.operand1;
			o2 = i.operand2;
			o3 = i.operand3;
			
			switch(i.opcode)
			{
				case Opcode.NOP:
					nextInstruction = i.next;
				break;
			
				case Opcode.LABEL:
					nextInstruction = i.next;
				break;
					
				case Opcode.MOVEI:
					o2.PutInteger(o1.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.MOVEL:
					o2.PutLong(o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.MOVEF:
					o2.PutFloat(o1.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.MOVED:
					o2.PutDouble(o1.GetDouble());
					nextInstruction = i.next;
				break;

				case Opcode.MOVES:
					o2.PutString(o1.GetString());
					nextInstruction = i.next;
				break;

				case Opcode.MOVEO:
					o2.PutObjectArray(o1.GetObjectArray());
					nextInstruction = i.next;
				break;

				// Integer and long arithmetic wraps on overflow as Java does: Integer.MAX_VALUE +
				// 1 stores Integer.MIN_VALUE, and no error is raised.
				case Opcode.ADDI3:
					o3.PutInteger(o1.GetInteger() + o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.ADDL3:
					o3.PutLong(o1.GetLong() + o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.ADDF3:
					o3.PutFloat(o1.GetFloat() + o2.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.ADDD3:
					o3.PutDouble(o1.GetDouble() + o2.GetDouble());
					nextInstruction = i.next;
				break;
 
				// Strings are joined with Java's +, so a null from GetString is written as the
				// four letters null.
				case Opcode.ADDS3:
					o3.PutString(o1.GetString() + o2.GetString());					
					nextInstruction = i.next;
				break;
				
				case Opcode.SUBI3:
					o3.PutInteger(o1.GetInteger() - o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.SUBL3:
					o3.PutLong(o1.GetLong() - o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.SUBF3:
					o3.PutFloat(o1.GetFloat() - o2.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.SUBD3:
					o3.PutDouble(o1.GetDouble() - o2.GetDouble());
					nextInstruction = i.next;
				break;

				case Opcode.MULI3:
					o3.PutInteger(o1.GetInteger() * o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.MULL3:
					o3.PutLong(o1.GetLong() * o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.MULF3:
					o3.PutFloat(o1.GetFloat() * o2.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.MULD3:
					o3.PutDouble(o1.GetDouble() * o2.GetDouble());
					nextInstruction = i.next;
				break;

				// Integer division truncates toward zero, so -7 / 2 stores -3, and a zero divisor
				// throws ArithmeticException, which nothing here catches. The float and double
				// forms below give infinity or NaN for a zero divisor instead.
				case Opcode.DIVI3:
					o3.PutInteger(o1.GetInteger() / o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.DIVL3:
					o3.PutLong(o1.GetLong() / o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.DIVF3:
					o3.PutFloat(o1.GetFloat() / o2.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.DIVD3:
					o3.PutDouble(o1.GetDouble() / o2.GetDouble());
					nextInstruction = i.next;
				break;

				// The remainder takes the sign of the dividend: -7 % 3 stores -1 and 7 % -3 stores
				// 1; a zero divisor throws as it does for division.
				case Opcode.MODI3:
					o3.PutInteger(o1.GetInteger() % o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.MODL3:
					o3.PutLong(o1.GetLong() % o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.CVTIL:
					o2.PutLong((long)o1.GetInteger());
					nextInstruction = i.next;
				break;
				
				case Opcode.CVTIF:
					o2.PutFloat((float)o1.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.CVTID:
					o2.PutDouble((double)o1.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.CVTIS:
					o2.PutString(Integer.toString(o1.GetInteger()));
					nextInstruction = i.next;
				break;

				// Narrowing keeps only the low 32 bits, so 4294967297L becomes 1.
				case Opcode.CVTLI:
					o2.PutInteger((int)o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.CVTLF:
					o2.PutFloat((float)o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.CVTLD:
					o2.PutDouble((double)o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.CVTLS:
					o2.PutString(Long.toString(o1.GetLong()));
					nextInstruction = i.next;
				break;

				// Casts from float or double to an integer type truncate toward zero (3.9 gives 3,
				// -3.9 gives -3), map NaN to 0 and clamp values beyond the target range to its
				// minimum or maximum.
				case Opcode.CVTFI:
					o2.PutInteger((int)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.CVTFL:
					o2.PutLong((long)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.CVTFD:
					o2.PutDouble((double)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.CVTFS:
					o2.PutString(Float.toString(o1.GetFloat()));
					nextInstruction = i.next;
				break;

				case Opcode.CVTDI:
					o2.PutInteger((int)o1.GetDouble());
					nextInstruction = i.next;
				break;

				case Opcode.CVTDL:
					o2.PutLong((long)o1.GetDouble());
					nextInstruction = i.next;
				break;

				case Opcode.CVTDF:
					o2.PutFloat((float)o1.GetDouble());
					nextInstruction = i.next;
				break;

				// Double.toString always includes a decimal part, so 2.0 converts to "2.0", while
				// CVTIS turns the integer 2 into "2".
				case Opcode.CVTDS:
					o2.PutString(Double.toString(o1.GetDouble()));
					nextInstruction = i.next;
				break;

				// The complement flips every bit, so 5 becomes -6.
				case Opcode.BITCOMPI2:
					o2.PutInteger(~o1.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.BITCOMPL2:
					o2.PutLong(~o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.BITANDI3:
					o3.PutInteger(o1.GetInteger() & o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.BITANDL3:
					o3.PutLong(o1.GetLong() & o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.BITORI3:
					o3.PutInteger(o1.GetInteger() | o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.BITORL3:
					o3.PutLong(o1.GetLong() | o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.BITXORI3:
					o3.PutInteger(o1.GetInteger() ^ o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.BITXORL3:
					o3.PutLong(o1.GetLong() ^ o2.GetLong());
					nextInstruction = i.next;
				break;

				// Java uses only the low 5 bits of an int shift count, so a shift by 33 shifts by
				// 1; the long forms use the low 6 bits of the count after the (int) cast.
				case Opcode.LSHIFTI3:
					o3.PutInteger(o1.GetInteger() << o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.LSHIFTL3:
					o3.PutLong(o1.GetLong() << (int)o2.GetLong());
					nextInstruction = i.next;
				break;

				// RSHIFT is a logical shift that fills with zeros (-8 >>> 1 gives 2147483644),
				// while RXSHIFT below keeps the sign (-8 >> 1 gives -4).
				case Opcode.RSHIFTI3:
					o3.PutInteger(o1.GetInteger() >>> o2.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.RSHIFTL3:
					o3.PutLong(o1.GetLong() >>> (int)o2.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.RXSHIFTI3:
					o3.PutInteger((o1.GetInteger() >> o2.GetInteger()));
					nextInstruction = i.next;
				break;

				case Opcode.RXSHIFTL3:
					o3.PutLong((o1.GetLong() >> (int)o2.GetLong()));
					nextInstruction = i.next;
				break;

				// Every comparison stores an integer 1 or 0 into operand3 whatever the compared
				// type. Compare throws unless both operands have the same symbol type, so
				// comparing an INTEGER with a LONG here is a runtime error and not a promotion.
				case Opcode.EQ:
					if (Compare(o1,o2) == 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.NE:
					if (Compare(o1,o2) != 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.LT:
					if (Compare(o1,o2) < 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.LE:
					if (Compare(o1,o2) <= 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.GT:
					if (Compare(o1,o2) > 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.GE:
					if (Compare(o1,o2) >= 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				// The result keeps the operand's width: LOGNOTI2 writes an integer and LOGNOTL2 a
				// long; 0 gives 1, and any other value, e.g. -5, gives 0.
				case Opcode.LOGNOTI2:
					if (o1.GetInteger() == 0)
						o2.PutInteger(1);
					else
						o2.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.LOGNOTL2:
					if (o1.GetLong() == 0)
						o2.PutLong(1);
					else
						o2.PutLong(0);
					nextInstruction = i.next;
				break;

				// The && stops after operand1 when it is zero, so operand2 is read only when
				// operand1 is nonzero; LOGOR below likewise reads operand2 only when operand1 is
				// zero.
				case Opcode.LOGANDI3:
					if ((o1.GetInteger() != 0) && (o2.GetInteger() != 0))
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case Opcode.LOGANDL3:
					if ((o1.GetLong() != 0) && (o2.GetLong() != 0))
						o3.PutLong(1);
					else
						o3.PutLong(0);
					nextInstruction = i.next;
				break;

				case Opcode.LOGORI3:
					if (o1.GetInteger() == 0 && o2.GetInteger() == 0)
						o3.PutInteger(0);
					else
						o3.PutInteger(1);
					nextInstruction = i.next;
				break;

				case Opcode.LOGORL3:
					if (o1.GetLong() == 0 && o2.GetLong() == 0)
						o3.PutLong(0);
					else
						o3.PutLong(1);
					nextInstruction = i.next;
				break;

				case Opcode.UMINUSI2:
					o2.PutInteger(-o1.GetInteger());
					nextInstruction = i.next;
				break;

				case Opcode.UMINUSL2:
					o2.PutLong(-o1.GetLong());
					nextInstruction = i.next;
				break;

				case Opcode.UMINUSF2:
					o2.PutFloat(-o1.GetFloat());
					nextInstruction = i.next;
				break;

				case Opcode.UMINUSD2:
					o2.PutDouble(-o1.GetDouble());
					nextInstruction = i.next;
				break;

				// A label symbol's valObject holds the BlitzInstruction to jump to; if it is null
				// the loop ends as if the program had finished, and an object of any other type
				// fails the cast.
				case Opcode.BRANCHALWAYS:
					nextInstruction = (BlitzInstruction)o1.GetSymbol().valObject;
				break;
					
				// The condition is read with GetDouble, so any value that reads as nonzero, such
				// as 1, -1 or 0.5, takes the branch, and only an exact zero falls through.
				case Opcode.BRANCHTRUE:
					if (o1.GetDouble() != 0)
						nextInstruction = (BlitzInstruction)o2.GetSymbol().valObject;
					else 
						nextInstruction = i.next;
				break;

				case Opcode.BRANCHFALSE:
					if (o1.GetDouble() == 0)
						nextInstruction = (BlitzInstruction)o2.GetSymbol().valObject;
					else
						nextInstruction = i.next;
				break;

				case Opcode.ENTRY:
					// binds the actual arguments of the last call to the formal arguments
					formArgList = o2.GetArgList(); 
					
					// Four outcomes: no formals and no actuals binds nothing; formals with an
					// actual list of the same size bind pairwise by position; formals with no
					// actual list throw only if there is at least one formal; an actual list with
					// no formals always throws, even when it is empty.
					if (formArgList != null)
					{
						formalArgCount = formArgList.argList.size();
						
						if (actArgList != null)
						{
							//  argument check
							if (actArgList.argList.size() == formalArgCount)
							{
								for (ii=0; ii<formalArgCount; ii++)
								{
									actualOp = (Operand)actArgList.argList.elementAt(ii);
									formalOp = (Operand)formArgList.argList.elementAt(ii);
									
									// An argument that is not a symbol is only printed, and the
									// loop goes on to the next argument.
									if ((actualOp instanceof SymbolOperand) && (formalOp instanceof SymbolOperand))
									{
										// A whole array is a symbol declared as an array and used
										// without an index, and an indexed element counts as a
										// scalar. Whole arrays pass through GetObjectArray and
										// PutObjectArray and scalars through GetObject and
										// PutObject; pairing a whole array with a scalar throws.
										actualArg = (SymbolOperand)actualOp;
										formalArg = (SymbolOperand)formalOp;
										
										// check for array arguments
										if ((actualArg.symbol.isArray() && !actualArg.isArrayAccess()) || (formalArg.symbol.isArray() && !formalArg.isArrayAccess()))
										{
											// array formal or actual argument
											if ((actualArg.symbol.isArray() && !actualArg.isArrayAccess()) && 
												(formalArg.symbol.isArray() && !formalArg.isArrayAccess()))
												// array formal and actual argument
												formalArg.PutObjectArray(actualArg.GetObjectArray());
											else
												// one argument is an array, the other is not
												throw new QuickFireRuntimeError("Formal and Actual Arguments must both be Arrays", o1.sourceOffset);
										}
										else
											// normal arguments
											formalArg.PutObject(actualArg.GetObject());
									}
									else
										System.out.println("Invalid Arguments");
								}
							} else
								throw new QuickFireRuntimeError("Incorrect number of arguments", o1.sourceOffset);
						}
						else // actArgList == null
							if (formalArgCount > 0)
								// actual arguments missing !!!
								throw new QuickFireRuntimeError("Arguments missing", o1.sourceOffset);
					}
					else // formArgList == null
						if (actArgList != null)
							// we have arguments !!!
							throw new QuickFireRuntimeError("Arguments not expected", o1.sourceOffset);
					
					nextInstruction = i.next;
				break;

				// Records this call's argument list for the callee's ENTRY, then pushes this CALL
				// so that the matching RETURN can resume after it and deliver its value to this
				// instruction's operand3; the jump target is the valObject of operand1's symbol.
				case Opcode.CALL:
					actArgList= o2.GetArgList();
					returnStack.push(i);
					symbol1 = o1.GetSymbol();
					nextInstruction = (BlitzInstruction)symbol1.valObject;
				break;
					
				// An empty stack means a return from the top level, which ends the program by
				// making the next instruction null.
				case Opcode.RETURN:
					if (returnStack.empty())
						nextInstruction = null;
					else
					{
						// Replacing i with the popped CALL makes i.next below resume after the
						// call and makes i.operand3 the caller's destination, while o2 still
						// refers to this RETURN's value operand.
						i = (BlitzInstruction)returnStack.pop();
						// A RETURN with no value operand leaves the caller's destination
						// unchanged.
						if (o2 != null)
						{
							if ((o2 instanceof SymbolOperand) && (i.operand3 instanceof SymbolOperand))
							{
								actualArg = (SymbolOperand)o2;
								formalArg = (SymbolOperand)i.operand3;
									
								// Only a whole-array return value is checked against its
								// destination; a scalar value goes through PutObject into operand3
								// whether or not that destination is an array.
								if (actualArg.GetSymbol().isArray() && !actualArg.isArrayAccess())
									// array formal or actual argument
								{
									if (formalArg.GetSymbol().isArray() && !formalArg.isArrayAccess())
									// array formal and actual argument
									{
										actualArg.GetObjectArray();
										formalArg.PutObjectArray(actualArg.GetObjectArray());
									}
									else
										// one argument is an array, the other is not
										throw new QuickFireRuntimeError("Returning array to non-array", formalArg.sourceOffset);
								}
								else
									// normal arguments
									i.operand3.PutObject(o2.GetObject());
							}
							else
								System.out.println("Both operands need to be SymbolOperand type");
								
						}
						nextInstruction = i.next;
					}
				break;

				// Operand1 names the runtime method, operand2 carries its arguments and operand3
				// receives any non-null result.
				case Opcode.SYSCALL:
					InvokeSystemCall(o1,o2,o3);
					nextInstruction = i.next;
				break;
				
				// Reports operand1's source offset when operand1 exists and 0 otherwise.
				default:
					int sourceOffset=0;
					
					if (o1 != null)
						sourceOffset = o1.sourceOffset;
					
	            	throw new QuickFireRuntimeError("Unsupported Runtime Instruction: " + i.opcode, sourceOffset);
			}
			
			i = nextInstruction;
			
			// The post-increment compares the old count, so the counter runs from 0 to 7691 and
			// the thread yields once every 7692 instructions; the reset to 0 discards that last
			// increment.
			if (timeSlice++ > 7690)
			{
				timeSlice = 0;
				Thread.yield();
			}
		}
		symbol1 = null;
	}
	
	/**
	 * Returns negative, zero or positive. Numeric types give exactly -1, 0 or 1, while strings
	 * give String.compareTo's difference. Both operands and their symbols must be non-null and
	 * share a type code (SymbolType.INTEGER, LONG, FLOAT, DOUBLE or STRING), otherwise
	 * QuickFireRuntimeError is thrown.
	 */
	private int Compare(Operand o1, Operand o2)
	{
		Symbol	symbol1,
				symbol2;
		int	type1;
		
		symbol1 = (o1 != null) ? o1.GetSymbol() : null;
		symbol2 = (o2 != null) ? o2.GetSymbol() : null;
		
		// Each failure branch names which operand or symbol is null and reports the source offset
		// of the one that exists, or -1 when neither does.
		if ((o1 != null) && (o2 != null))
			if ((symbol1 != null) && (symbol2 != null))
			{
				// Types are never promoted: an INTEGER against a LONG throws the type1 <> type2
				// error even when the two values are equal.
				if ((type1 = o1.GetType()) == o2.GetType())
					switch(type1)
					{
						case SymbolType.INTEGER:
						{
							// The values are compared with < and > rather than subtracted, so a
							// gap wider than the int range, e.g. Integer.MIN_VALUE against 1,
							// still gives -1 instead of overflowing.
							int val1 = o1.GetInteger();
							int val2 = o2.GetInteger();
							
							if (val1 < val2)
								return -1;
							else
								if (val1 > val2)
									return 1;
								else
									return 0;
						}

						case SymbolType.LONG:
						{
							long val1 = o1.GetLong();
							long val2 = o2.GetLong();
							
							if (val1 < val2)
								return -1;
							else
								if (val1 > val2)
									return 1;
								else
									return 0;
						}
						
						case SymbolType.FLOAT:
						{
							float val1 = o1.GetFloat();
							float val2 = o2.GetFloat();
							
							if (val1 < val2)
								return -1;
							else
								if (val1 > val2)
									return 1;
								else
									return 0;
						}
				
						case SymbolType.DOUBLE:
						{
							double val1 = o1.GetDouble();
							double val2 = o2.GetDouble();
							
							if (val1 < val2)
								return -1;
							else
								if (val1 > val2)
									return 1;
								else
									return 0;
						}
				
						case SymbolType.STRING:
						{
							String val1 = o1.GetString();
							String val2 = o2.GetString();
							
							// compareTo returns the difference of the first differing characters,
							// or of the lengths when one string is a prefix of the other: "abc"
							// against "abd" gives -1, and "a" against "abc" gives -2.
							return val1.compareTo(val2);
						}
				
						// Reached when both operands share a type code outside the five handled,
						// such as VOID.
						default:
						{
							int sourceOffset;
							
							if (o1 != null)
								sourceOffset = o1.sourceOffset;
							else
								sourceOffset = -1;
								
							throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - Invalid Type", sourceOffset);
						}
					}
				else
				{
					int sourceOffset;
					
					if (o1 != null)
						sourceOffset = o1.sourceOffset;
					else
						sourceOffset = -1;
					
					throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - type1 <> type2",sourceOffset);
				}
			}
			else
				if (symbol1 != null)
					throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - symbol2 is null",o1.sourceOffset);
				else
					if (symbol2 != null)
						throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - symbol1 is null",o2.sourceOffset);
					else
						throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - both symbols are null",-1);
		else
			if (o1 != null)
					throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - operand2 is null",o1.sourceOffset);
			else
				if (o2 != null)
					throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - operand1 is null",o2.sourceOffset);
				else
					throw new QuickFireRuntimeError("Interpreter.Compare(): Internal Error - both operands are null",-1);
	}
	
	/**
	 * Matches a system call to a runtime method by name and by the exact parameter types derived
	 * from the actual arguments, then invokes it on the runtime object. For example, a call named
	 * Print with one integer argument looks up Print(int); the same call with a LONG argument
	 * looks up Print(long), with no widening.
	 */
	private void InvokeSystemCall(Operand o1, Operand o2, Operand o3) 
	{
		try 
		{
			String methodName = o1.GetSymbolName();
			
			Operand opTmp;
			
			ArgList argList = o2.GetArgList();
			
			int argTmp;
			// Operand2 must carry a non-null ArgList, so a call without arguments still needs an
			// empty list.
			int nargs = argList.argList.size();
		
			Class[] sig = new Class[nargs]; // signature
			
			Object[] args = new Object[nargs];
		
			for (argTmp=0; argTmp<nargs; argTmp++)
			{
				opTmp = (Operand)argList.argList.elementAt(argTmp);
				opTmp.GetSymbol();
			
				// An argument whose type is none of the five leaves its slot in both sig and args
				// null.
				switch (opTmp.GetType())
				{
					case SymbolType.INTEGER: 
					{
						sig[argTmp] = Integer.TYPE;
						// Values are boxed for invoke, but the signature uses the primitive
						// classes, so the runtime method must declare int, long, float or double
						// parameters rather than their wrapper types.
						args[argTmp] = new Integer(opTmp.GetInteger());
					}
					break;

					case SymbolType.LONG: 
					{
						sig[argTmp] = Long.TYPE;
						args[argTmp] = new Long(opTmp.GetLong());
					}
					break;
					
					case SymbolType.FLOAT: 
					{
						sig[argTmp] = Float.TYPE;
						args[argTmp] = new Float(opTmp.GetFloat());
					}
					break;
					
					case SymbolType.DOUBLE: 
					{
						sig[argTmp] = Double.TYPE;
						args[argTmp] = new Double(opTmp.GetDouble());
					}
					break;
					
					case SymbolType.STRING: 
					{
						sig[argTmp] = Class.forName("java.lang.String");
						args[argTmp] = opTmp.GetString();
					}
					break;
 				}
           	}
			// getMethod finds only public methods, including inherited ones, and throws
			// NoSuchMethodException on a miss, which the handler below reports.
			Method method = runtimeClass.getMethod(methodName, sig);
			
			if (method != null)
			{	
         		// A void method, or one that returns null, leaves operand3 unwritten; any other
         		// result is stored with PutObject, so a primitive result arrives boxed.
         		Object valReturn = method.invoke(runtime, args);
         			
				if (valReturn != null)
        			o3.PutObject(valReturn);
       		}
       		else
       			System.out.println("InvokeSystemCall() - " + methodName + " not found");
		}
		catch(ClassNotFoundException e)
		{
			// Reflection failures are printed, then turned into ThreadDeath, which propagates out
			// of run(). What the runtime method throws is printed and becomes a runtime error at
			// the call, but a stop's ThreadDeath goes on as it is.
			System.out.println("ClassNotFoundException: " + e.getMessage());
			throw new ThreadDeath();
		}
		catch(NoSuchMethodException e)
		{
			System.out.println("NoSuchMethodException: " + e.getMessage());
			throw new ThreadDeath();
		}
		catch(IllegalAccessException e)
		{
			System.out.println("IllegalAccessException: " + e.getMessage());
			throw new ThreadDeath();
		}
		catch(InvocationTargetException e)
		{
			System.out.println("java.lang.reflect.InvocationTargetException: " + e.getTargetException());
			if (e.getTargetException() instanceof ThreadDeath)
				throw (ThreadDeath)e.getTargetException();
			throw new QuickFireRuntimeError(e.getTargetException().toString(), o1.sourceOffset);
		}
	}
}
