package uk.co.symevio.QuickFire.Compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
 * Executes a BlitzProgram as a linked list of instructions and makes system calls on the runtime
 * object by reflection. Each opcode fixes the value type it reads and writes through Operand.
 */
public class Interpreter extends Thread
{
	BlitzProgram	program;	// the program to be executed
	QuickFireRuntime	runtime;	// the runtime environment
	Class	runtimeClass;	// the runtime environment class
	
	public Interpreter(String Name, BlitzProgram Program, QuickFireRuntime Runtime)
	{
		super(Name);
		program = Program;
		runtime = Runtime;
		runtimeClass = runtime.getClass();
	}
	
	/**
	 * Runs from the entry point until nextInstruction is left null. That happens on falling off
	 * the end of the list, jumping to a label whose valObject is null, or returning with an empty
	 * return stack. Any QuickFireRuntimeError or arithmetic exception ends the run.
	 */
	public void run()
	{
		BlitzInstruction i, nextInstruction = null;
		Operand o1, o2, o3;
		Symbol symbol1;
		
		// actArgList keeps the arguments of the most recent call (77) and is never cleared. The
		// binding step (76) must therefore run before any other call replaces it.
		ArgList formArgList, actArgList = null;
		
		int formalArgCount, ii, timeSlice = 0;
		Operand formalOp, actualOp;
		SymbolOperand formalArg, actualArg;
		
		setPriority(MIN_PRIORITY);
				
		// Holds the call instructions themselves. A return resumes at the popped call's next and
		// writes its result into that call's operand3.
		Stack returnStack = new Stack();
		
		for (i = program.GetEntryPoint(); i != null;)
		{
			o1 = i.operand1;
			o2 = i.operand2;
			o3 = i.operand3;
			
			switch(i.opcode)
			{
				case 0:
					nextInstruction = i.next;
				break;
			
				case 1:
					nextInstruction = i.next;
				break;
					
				case 2:
					o2.PutInteger(o1.GetInteger());
					nextInstruction = i.next;
				break;

				case 3:
					o2.PutLong(o1.GetLong());
					nextInstruction = i.next;
				break;

				case 4:
					o2.PutFloat(o1.GetFloat());
					nextInstruction = i.next;
				break;

				case 5:
					o2.PutDouble(o1.GetDouble());
					nextInstruction = i.next;
				break;

				case 6:
					o2.PutString(o1.GetString());
					nextInstruction = i.next;
				break;

				case 7:
					o2.PutObjectArray(o1.GetObjectArray());
					nextInstruction = i.next;
				break;

				case 8:
					o3.PutInteger(o1.GetInteger() + o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 9:
					o3.PutLong(o1.GetLong() + o2.GetLong());
					nextInstruction = i.next;
				break;

				case 10:
					o3.PutFloat(o1.GetFloat() + o2.GetFloat());
					nextInstruction = i.next;
				break;

				case 11:
					o3.PutDouble(o1.GetDouble() + o2.GetDouble());
					nextInstruction = i.next;
				break;
 
				case 12:
					o3.PutString(o1.GetString() + o2.GetString());					
					nextInstruction = i.next;
				break;
				
				case 13:
					o3.PutInteger(o1.GetInteger() - o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 14:
					o3.PutLong(o1.GetLong() - o2.GetLong());
					nextInstruction = i.next;
				break;

				case 15:
					o3.PutFloat(o1.GetFloat() - o2.GetFloat());
					nextInstruction = i.next;
				break;

				case 16:
					o3.PutDouble(o1.GetDouble() - o2.GetDouble());
					nextInstruction = i.next;
				break;

				case 17:
					o3.PutInteger(o1.GetInteger() * o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 18:
					o3.PutLong(o1.GetLong() * o2.GetLong());
					nextInstruction = i.next;
				break;

				case 19:
					o3.PutFloat(o1.GetFloat() * o2.GetFloat());
					nextInstruction = i.next;
				break;

				case 20:
					o3.PutDouble(o1.GetDouble() * o2.GetDouble());
					nextInstruction = i.next;
				break;

				// Integer and long division or remainder by zero throws ArithmeticException and
				// ends the run. The float and double forms give infinity or NaN instead.
				case 21:
					o3.PutInteger(o1.GetInteger() / o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 22:
					o3.PutLong(o1.GetLong() / o2.GetLong());
					nextInstruction = i.next;
				break;

				case 23:
					o3.PutFloat(o1.GetFloat() / o2.GetFloat());
					nextInstruction = i.next;
				break;

				case 24:
					o3.PutDouble(o1.GetDouble() / o2.GetDouble());
					nextInstruction = i.next;
				break;

				case 25:
					o3.PutInteger(o1.GetInteger() % o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 26:
					o3.PutLong(o1.GetLong() % o2.GetLong());
					nextInstruction = i.next;
				break;

				case 27:
					o2.PutLong((long)o1.GetInteger());
					nextInstruction = i.next;
				break;
				
				case 28:
					o2.PutFloat((float)o1.GetInteger());
					nextInstruction = i.next;
				break;

				case 29:
					o2.PutDouble((double)o1.GetInteger());
					nextInstruction = i.next;
				break;

				case 30:
					o2.PutString(Integer.toString(o1.GetInteger()));
					nextInstruction = i.next;
				break;

				case 31:
					// Keeps only the low 32 bits: 4294967297L becomes 1.
					o2.PutInteger((int)o1.GetLong());
					nextInstruction = i.next;
				break;

				case 32:
					o2.PutFloat((float)o1.GetLong());
					nextInstruction = i.next;
				break;

				case 33:
					o2.PutDouble((double)o1.GetLong());
					nextInstruction = i.next;
				break;

				case 34:
					o2.PutString(Long.toString(o1.GetLong()));
					nextInstruction = i.next;
				break;

				case 35:
					// Float and double to int or long saturate at the target's limits and turn NaN
					// into 0.
					o2.PutInteger((int)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case 36:
					o2.PutLong((long)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case 37:
					o2.PutDouble((double)o1.GetFloat());
					nextInstruction = i.next;
				break;

				case 38:
					o2.PutString(Float.toString(o1.GetFloat()));
					nextInstruction = i.next;
				break;

				case 39:
					o2.PutInteger((int)o1.GetDouble());
					nextInstruction = i.next;
				break;

				case 40:
					o2.PutLong((long)o1.GetDouble());
					nextInstruction = i.next;
				break;

				case 41:
					o2.PutFloat((float)o1.GetDouble());
					nextInstruction = i.next;
				break;

				case 42:
					o2.PutString(Double.toString(o1.GetDouble()));
					nextInstruction = i.next;
				break;

				case 43:
					o2.PutInteger(~o1.GetInteger());
					nextInstruction = i.next;
				break;

				case 44:
					o2.PutLong(~o1.GetLong());
					nextInstruction = i.next;
				break;

				case 45:
					o3.PutInteger(o1.GetInteger() & o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 46:
					o3.PutLong(o1.GetLong() & o2.GetLong());
					nextInstruction = i.next;
				break;

				case 47:
					o3.PutInteger(o1.GetInteger() | o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 48:
					o3.PutLong(o1.GetLong() | o2.GetLong());
					nextInstruction = i.next;
				break;

				case 49:
					o3.PutInteger(o1.GetInteger() ^ o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 50:
					o3.PutLong(o1.GetLong() ^ o2.GetLong());
					nextInstruction = i.next;
				break;

				case 51:
					// Java uses only the low 5 bits of an int shift count (6 for long), so
					// shifting 1 by 33 gives 2.
					o3.PutInteger(o1.GetInteger() << o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 52:
					o3.PutLong(o1.GetLong() << (int)o2.GetLong());
					nextInstruction = i.next;
				break;

				case 53:
					o3.PutInteger(o1.GetInteger() >>> o2.GetInteger());
					nextInstruction = i.next;
				break;

				case 54:
					o3.PutLong(o1.GetLong() >>> (int)o2.GetLong());
					nextInstruction = i.next;
				break;

				case 55:
					o3.PutInteger((o1.GetInteger() >> o2.GetInteger()));
					nextInstruction = i.next;
				break;

				case 56:
					o3.PutLong((o1.GetLong() >> (int)o2.GetLong()));
					nextInstruction = i.next;
				break;

				case 57:
					// Comparison results are stored as int 1 or 0 whatever the operand type.
					if (Compare(o1,o2) == 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 58:
					if (Compare(o1,o2) != 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 59:
					if (Compare(o1,o2) < 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 60:
					if (Compare(o1,o2) <= 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 61:
					if (Compare(o1,o2) > 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 62:
					if (Compare(o1,o2) >= 0)
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 63:
					// Logical not on the integer value: 0 gives 1, anything else gives 0.
					if (o1.GetInteger() == 0)
						o2.PutInteger(1);
					else
						o2.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 64:
					if (o1.GetLong() == 0)
						o2.PutLong(1);
					else
						o2.PutLong(0);
					nextInstruction = i.next;
				break;

				case 65:
					// Short-circuits, so o2 is not read when o1 is 0. The result is 1 or 0, not an
					// operand value.
					if ((o1.GetInteger() != 0) && (o2.GetInteger() != 0))
						o3.PutInteger(1);
					else
						o3.PutInteger(0);
					nextInstruction = i.next;
				break;

				case 66:
					if ((o1.GetLong() != 0) && (o2.GetLong() != 0))
						o3.PutLong(1);
					else
						o3.PutLong(0);
					nextInstruction = i.next;
				break;

				case 67:
					if (o1.GetInteger() == 0 && o2.GetInteger() == 0)
						o3.PutInteger(0);
					else
						o3.PutInteger(1);
					nextInstruction = i.next;
				break;

				case 68:
					if (o1.GetLong() == 0 && o2.GetLong() == 0)
						o3.PutLong(0);
					else
						o3.PutLong(1);
					nextInstruction = i.next;
				break;

				case 69:
					o2.PutInteger(-o1.GetInteger());
					nextInstruction = i.next;
				break;

				case 70:
					o2.PutLong(-o1.GetLong());
					nextInstruction = i.next;
				break;

				case 71:
					o2.PutFloat(-o1.GetFloat());
					nextInstruction = i.next;
				break;

				case 72:
					o2.PutDouble(-o1.GetDouble());
					nextInstruction = i.next;
				break;

				case 73:
					// A jump target is the instruction stored in the label symbol's valObject.
					nextInstruction = (BlitzInstruction)o1.GetSymbol().valObject;
				break;
					
				case 74:
					if (o1.GetDouble() != 0)
						nextInstruction = (BlitzInstruction)o2.GetSymbol().valObject;
					else 
						nextInstruction = i.next;
				break;

				case 75:
					if (o1.GetDouble() == 0)
						nextInstruction = (BlitzInstruction)o2.GetSymbol().valObject;
					else
						nextInstruction = i.next;
				break;

				case 76:
					// binds the actual arguments of the last call to the formal arguments
					formArgList = o2.GetArgList(); 
					
					// With no formal list, any actual list is an error. With one, the counts must
					// match exactly, and an empty actual list is accepted only when there are no
					// formals.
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
										// A whole array (an array symbol with no index) is passed
										// with PutObjectArray. Anything else goes through
										// PutObject.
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

				case 77:
					actArgList= o2.GetArgList();
					// The call instruction itself is pushed, not its successor, so the matching
					// return can reach both its next and its operand3.
					returnStack.push(i);
					symbol1 = o1.GetSymbol();
					nextInstruction = (BlitzInstruction)symbol1.valObject;
				break;
					
				case 78:
					if (returnStack.empty())
						nextInstruction = null;
					else
					{
						// From here i is the caller's call instruction, while o2 still holds the
						// return-value operand read before the pop.
						i = (BlitzInstruction)returnStack.pop();
						if (o2 != null)
						{
							if ((o2 instanceof SymbolOperand) && (i.operand3 instanceof SymbolOperand))
							{
								actualArg = (SymbolOperand)o2;
								formalArg = (SymbolOperand)i.operand3;
									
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

				case 79:
					InvokeSystemCall(o1,o2,o3);
					nextInstruction = i.next;
				break;
				
				default:
					int sourceOffset=0;
					
					if (o1 != null)
						sourceOffset = o1.sourceOffset;
					
	            	throw new QuickFireRuntimeError("Unsupported Runtime Instruction: " + i.opcode, sourceOffset);
			}
			
			i = nextInstruction;
			
			// Post-increment compares the old count, so the thread yields once every 7692
			// instructions.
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
	 * share a type code (3 int, 4 long, 5 float, 6 double, 7 String), otherwise
	 * QuickFireRuntimeError is thrown.
	 */
	private int Compare(Operand o1, Operand o2)
	{
		Symbol	symbol1,
				symbol2;
		int	type1;
		
		symbol1 = (o1 != null) ? o1.GetSymbol() : null;
		symbol2 = (o2 != null) ? o2.GetSymbol() : null;
		
		if ((o1 != null) && (o2 != null))
			if ((symbol1 != null) && (symbol2 != null))
			{
				if ((type1 = o1.GetType()) == o2.GetType())
					switch(type1)
					{
						case 3:
						{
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

						case 4:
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
						
						case 5:
						{
							float val1 = o1.GetFloat();
							float val2 = o2.GetFloat();
							
							// NaN is neither less nor greater than anything, so a comparison
							// involving NaN returns 0 and counts as equal.
							if (val1 < val2)
								return -1;
							else
								if (val1 > val2)
									return 1;
								else
									return 0;
						}
				
						case 6:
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
				
						case 7:
						{
							String val1 = o1.GetString();
							String val2 = o2.GetString();
							
							return val1.compareTo(val2);
						}
				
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
	 * Calls the public runtime method named by o1 whose parameter types match the argument type
	 * codes exactly. For example, an int and a String argument look up name(int, String). A
	 * non-null return is stored in o3, and void methods leave o3 unchanged.
	 */
	private void InvokeSystemCall(Operand o1, Operand o2, Operand o3) 
	{
		try 
		{
			String methodName = o1.GetSymbolName();
			
			Operand opTmp;
			
			ArgList argList = o2.GetArgList();
			
			int argTmp;
			int nargs = argList.argList.size();
		
			Class[] sig = new Class[nargs]; // signature
			
			Object[] args = new Object[nargs];
		
			for (argTmp=0; argTmp<nargs; argTmp++)
			{
				opTmp = (Operand)argList.argList.elementAt(argTmp);
				opTmp.GetSymbol();
			
				switch (opTmp.GetType())
				{
					case 3: 
					{
						sig[argTmp] = Integer.TYPE;
						int valInt = opTmp.GetInteger();
						// Primitives are wrapped because Method.invoke takes an Object array and
						// unboxes each element to match sig.
						args[argTmp] = new Integer(valInt);
					}
					break;

					case 4: 
					{
						sig[argTmp] = Long.TYPE;
						long valLong = opTmp.GetLong();
						args[argTmp] = new Long(valLong);
					}
					break;
					
					case 5: 
					{
						sig[argTmp] = Float.TYPE;
						float valFloat = opTmp.GetFloat();
						args[argTmp] = new Float(valFloat);
					}
					break;
					
					case 6: 
					{
						sig[argTmp] = Double.TYPE;
						double valDouble = opTmp.GetDouble();
						args[argTmp] = new Double(valDouble);
					}
					break;
					
					case 7: 
					{
						sig[argTmp] = Class.forName("java.lang.String");
						String valString = opTmp.GetString();
						args[argTmp] = valString;
					}
					break;
 				}
           	}
			Method method = runtimeClass.getMethod(methodName, sig);
			
			if (method != null)
			{	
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
			ThreadDeath death = new ThreadDeath();
			throw death;
		}
		catch(NoSuchMethodException e)
		{
			System.out.println("NoSuchMethodException: " + e.getMessage());
			ThreadDeath death = new ThreadDeath();
			throw death;
		}
		catch(IllegalAccessException e)
		{
			System.out.println("IllegalAccessException: " + e.getMessage());
			ThreadDeath death = new ThreadDeath();
			throw death;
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
