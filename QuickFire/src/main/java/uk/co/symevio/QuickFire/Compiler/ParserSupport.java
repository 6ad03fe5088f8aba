/*
 * Generates intermediate code for the compiler from parser actions. Each method receives ENode
 * fragments for sub-expressions or statements, emits BlitzInstruction sequences into a new or
 * reused ENode, and sets that node's result operand for the enclosing construct. Symbols for
 * variables, constants, temporaries, functions and labels are created in one shared Scope.
 * Function definitions must call DoFunction1, DoFunction2 and DoFunction3 in that order. Loops
 * must call doLoopBegin before their body, and the loop builders then call doLoopEnd; both pairs
 * save and restore state on one shared stack. doEndCompile runs last, finds main and sets the
 * program's entry point. Errors go to parser.yyerror, and generation carries on with whatever
 * symbol or node is at hand.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.util.Stack;
import java.util.Vector;

class ParserSupport {
  
    /**
     * Null until doEndCompile copies in the program from the final node.
     */
    public BlitzProgram program;
    /**
     * Shared save area. DoFunction1 pushes four context values plus the function symbol, and
     * doLoopBegin pushes two labels. The pops in DoFunction3 and doLoopEnd must mirror these
     * pushes exactly, or the restored context comes from the wrong construct.
     */
    private Stack stack;
    /**
     * Holds every symbol made here, including temporaries, interned constants and functions.
     * ScopeBegin/ScopeEnd and the function methods open and close nested levels on it.
     */
    private Scope scope;
    /**
     * Frame for code outside any function; doEndCompile hands it to the program.
     */
    private FunctionFrame globalFunctionFrame;
    /**
     * Frame of the function now being compiled. ScopeBegin adds block symbol tables to it, and
     * ENTRY and RETURN operands refer to it.
     */
    private FunctionFrame functionFrame;
    /**
     * Symbol of the function being defined, or null at top level. DoFunction1 sets it and
     * DoFunction3 restores it.
     */
    private Symbol functionSymbol;
    /**
     * Label symbol of the innermost loop's exit. It is null outside loops and at the start of each
     * function body, which makes doBreak report an error there.
     */
    private Symbol breakSymbol;
    /**
     * Label symbol of the innermost loop's continue point, kept under the same rules as
     * breakSymbol.
     */
    private Symbol continueSymbol;
    private ParserTab parser;
    /**
     * One counter for every label maker in this class, so label names are unique across the whole
     * compile. Each label is named with the counter's decimal value.
     */
    private int labelCounter;
    /**
     * Counts temporaries so that each MakeTemp call gets a new name.
     */
    private int tempCounter;
    /**
     * Stamped onto every operand built after SetSourceOffset; it stays the same until the next
     * call.
     */
    private int sourceOffset;
   
    /**
     * Starts at top level with the global frame current, no function or loop context, and both
     * counters at zero.
     */
    ParserSupport(ParserTab parser) {
        this.parser = parser;
        this.stack = new Stack();
        this.scope = new Scope();
        this.globalFunctionFrame = new FunctionFrame();
        this.functionFrame = this.globalFunctionFrame;
        this.functionSymbol = null;
        this.breakSymbol = null;
        this.continueSymbol = null;
        this.labelCounter = 0;
        this.tempCounter = 0;
        this.sourceOffset = 0;
    }
    
    /**
     * Operands keep the offset current when they are built, so the caller must update it before
     * building the nodes for a new source position.
     */
    void SetSourceOffset(int sourceOffset) {
        this.sourceOffset = sourceOffset;
    }
    
    /**
     * Adds the syscall to the current scope with an empty argument vector, then returns it so the
     * caller can fill argList. Until that happens, CheckArgLists expects calls to it to pass no
     * arguments.
     */
    public Symbol DefineSystemCall(String fnSyscall, int type) {
        Symbol symbol = new Symbol(fnSyscall, SymbolClass.SYSCALL, type);
        scope.AddSymbol(fnSyscall, symbol);
        symbol.argList = new Vector();
        return symbol;
    }
    
    /**
     * Names run T0, T1, T2 and so on from tempCounter. The temporary goes into whichever scope is
     * open, so it belongs to the current block or function.
     */
    Symbol MakeTemp(int type) {
        String identifier = new StringBuffer().append("T").append(Integer.toString(tempCounter++)).toString();
        Symbol symbol = new Symbol(identifier, SymbolClass.TEMP_VARIABLE, type);
        scope.AddSymbol(identifier, symbol);
        return symbol;
    }
    
    /**
     * Builds an unconditional branch to a new label that follows the wrapped code. Execution skips
     * the code, but it still sits in the program. The returned node has no result operand.
     */
    ENode JumpOver(ENode code) {
      ENode result = new ENode();
        
      // Label names come from one counter shared by all label makers. Each label symbol's value is
      // the LABEL instruction that marks its position.
      Symbol ls1 = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
      BlitzInstruction end1 = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls1, sourceOffset));
      ls1.valObject = end1;
      
      // The branch operand names ls1, whose valObject already holds the LABEL instruction appended
      // last.
      result.Append(new BlitzInstruction(Opcode.BRANCHALWAYS, new SymbolOperand(ls1, sourceOffset)));
      result.Append(code);
      result.Append(end1);

      return result;
    }

    /**
     * Expected to run once at the end of the parse. n1 must carry the whole program, because its
     * blitzProgram becomes the compiled output.
     */
    void doEndCompile(ENode n1) {
        
        /* Search for main() function and get address of start */
	Symbol fnmain = scope.Lookup("main", false);

        // Stays null when main is missing or is not a function, so SetEntryPoint receives null
        // after the error.
        BlitzInstruction startAddress = null;

	if (fnmain == null) {
          
	    parser.yyerror("main() function has not been declared");
          
          
	} else if (!fnmain.isFunction()) {
          
	    parser.yyerror("main is not declared as a function");
          
	} else {
	    // Holds the ENTRY instruction DoFunction3 stored. If main is missing or not a
	    // function, the entry point is set to null after the error.
	    startAddress = (BlitzInstruction) fnmain.valObject;
	}

        // Closes whatever scope is current at the end of the parse; earlier Begin/End calls must
        // have balanced for this to be the outermost one.
        scope.CloseScope();
        
        // The global frame and entry point are attached to the program object taken from n1.
        program = n1.blitzProgram;
        
        program.SetGlobalFunctionFrame(globalFunctionFrame);
        /* Mark entry */
        program.SetEntryPoint(startAddress);
    }
    
    /**
     * The same frame object that doEndCompile attaches to the program.
     */
    FunctionFrame GetGlobalFunctionFrame() {
        return globalFunctionFrame;
    }
    
    /**
     * The opened scope's table is registered with the current function frame, so the frame knows
     * the symbols of every nested block. Each call must be matched by ScopeEnd.
     */
    void ScopeBegin() {
        functionFrame.AddSymbolTable(scope.OpenScope());
    }
    
    /**
     * Leaves the frame untouched; the table added by ScopeBegin stays registered with it.
     */
    void ScopeEnd() {
	scope.CloseScope();
    }
    
    /**
     * First of the three function-definition steps. Four context values are saved, and then the
     * function symbol is pushed on top for DoFunction2 and DoFunction3. The symbol is added to the
     * enclosing scope before the function's own scope opens, so the body and its parameters can
     * look the function up for recursive calls. If a name is already found, an error is reported,
     * but that earlier symbol is still pushed, and the rest of the definition works on it.
     */
    void DoFunction1(int type, String id) {
        /* Save state */
        stack.push(continueSymbol);
        // Push order is continue, break, function symbol, frame; DoFunction3 pops in the reverse
        // order.
        stack.push(breakSymbol);
        stack.push(functionSymbol);
        stack.push(functionFrame);
        
        /* Reset loop labels for the function body */
        continueSymbol = null;
        // break and continue inside the new body must not reach loops that enclose the function
        // definition.
        breakSymbol = null;
        
        /* See if function already exists */
        Symbol symbol = scope.Lookup(id, false);
        
        /* Check if exists */
        if (symbol == null) {
            
            /* If not, create symbol */
            symbol = new Symbol(id, SymbolClass.FUNCTION, type);
            scope.AddSymbol(id, symbol);
            
        } else {
            // No new symbol is made, so the pushed symbol is the one that already existed.
            parser.yyerror(new StringBuffer().append("Function: ").append(id).append(" already declared").toString());
        }
        
        /* Stack symbol */
        stack.push(symbol);
        
        functionSymbol = symbol;
        
        // A fresh frame per function, with its first table being the scope that holds the
        // parameters and body. DoFunction3 closes that scope.
        functionFrame = new FunctionFrame();
        functionFrame.AddSymbolTable(scope.OpenScope());
    }
    
    /**
     * Expects the function symbol from DoFunction1 on top of the stack. The parameter vector is
     * stored on it before the body is compiled, so calls in the body, including recursive ones,
     * are checked against these parameters.
     */
    void DoFunction2(ArgList argList) {
        /* Get symbol off stack */
        Symbol symbol = (Symbol) stack.pop();
        
        /* Save our argument list with it */
        symbol.argList = argList.argList;
        
        /* Re-stack symbol */
        stack.push(symbol);
    }

    /**
     * Last definition step. block is the compiled body. The ENTRY instruction carries the function
     * symbol, its parameter list and its frame. It is stored in the symbol's valObject, where
     * doEndCompile reads main's start. The saved context is then popped back.
     */
    ENode DoFunction3(ENode block) {
      
      ENode result = new ENode();
        
      /* Get symbol off stack */
      Symbol symbol = (Symbol) stack.pop();
        
      // Wraps the parameter vector in a new ArgList only to build the ENTRY operand.
      ArgList pl = new ArgList();      
      pl.argList = symbol.argList;

      /* Mark program entry */
      ArgListOperand paramList = new ArgListOperand(pl, sourceOffset);
      
      // Built while functionFrame is still this function's own frame, before the restore below.
      // The implicit RETURN shares this same operand.
      FunctionFrameOperand functionFrameOperand = new FunctionFrameOperand(functionFrame, sourceOffset);

      SymbolOperand symbolOperand = new SymbolOperand(symbol, sourceOffset);

      BlitzInstruction start = new BlitzInstruction(Opcode.ENTRY, symbolOperand, paramList, functionFrameOperand);
      
      // doEndCompile reads this for main. Callers compiled before this point see no instruction on
      // the symbol yet.
      symbol.valObject = start;

      result.Append(start);
      result.Append(block);

      /* Add an implicit return for void functions */
      if (symbol.GetSymbolType() == SymbolType.VOID) {
        // Non-void functions get no RETURN here; their returns come only from doReturn in the
        // body.
        result.Append(new BlitzInstruction(Opcode.RETURN, functionFrameOperand));
      }

      if (symbol != null && symbol.isFunction() ) {
        // The first instruction of result is the ENTRY appended above.
        symbol.SetData(result.blitzProgram.first);
      } else {
       parser.yyerror("Internal Error: DoFunction2");
      }

      // Closes the scope DoFunction1 opened, provided the body's ScopeBegin/ScopeEnd calls
      // balanced.
      scope.CloseScope();

      // Pops in reverse push order: frame, function symbol, break label, continue label.
      functionFrame = (FunctionFrame) stack.pop();
      functionSymbol = (Symbol) stack.pop();
      breakSymbol = (Symbol) stack.pop();
      continueSymbol = (Symbol) stack.pop();

      return result;
    }
    
    /**
     * Declaration only adds a symbol and emits no code, so the returned node is empty. An array
     * size comes in through setArraySize. When the name is found already, an error is reported and
     * the earlier symbol is left as it was.
     */
    ENode DoDeclareVariable(int type, String name, int arraySize) {
      
        ENode result = new ENode();

	// Uses the same lookup mode as the other declaration checks, which differs from the one
	// doIdentifier uses.
	if (scope.Lookup(name, false) == null) {
            
            Symbol symbol;
            
            symbol = new Symbol(name, SymbolClass.VARIABLE, type);
            
            symbol.setArraySize(arraySize);

     	    scope.AddSymbol(name, symbol);
            
	} else {
	    parser.yyerror(new StringBuffer().append("Variable: ").append(name).append(" already declared").toString());
	}

        return result;
    }
    
    /**
     * Returns an operand for the parameter with no code. On a duplicate name the existing symbol
     * becomes the operand after the error.
     */
    ENode DoDeclareParameter(int type, String name, int arraySize) {
      
        ENode node = new ENode();
        
        Symbol symbol;
      
	symbol = scope.Lookup(name, false);

	if (symbol == null) {
     	    symbol = new Symbol(name, SymbolClass.PARAMETER, type);
            
            symbol.setArraySize(arraySize);

            scope.AddSymbol(name, symbol);
	} else {
	    parser.yyerror(new StringBuffer().append("Parameter: ").append(name).append(" already declared").toString());
	}

        // Set in both branches, so the node always has a result operand.
        node.result = new SymbolOperand(symbol, sourceOffset);

	return node;
    }
    
    /**
     * Resolves a name to an operand and emits no code.
     */
    ENode doIdentifier(String id) {
        Symbol symbol = scope.Lookup(id, true);
        if (symbol == null) {
            parser.yyerror(new StringBuffer().append(id).append(" has not been declared").toString());
            // Declares the unknown name as an INTEGER VARIABLE so parsing continues. Later uses
            // find it and do not repeat the error.
            symbol = new Symbol(id, SymbolClass.VARIABLE, SymbolType.INTEGER);
            scope.AddSymbol(id, symbol);
        }
        SymbolOperand operand = new SymbolOperand(symbol, sourceOffset);
        ENode result = new ENode();
        result.result = operand;
        return result;
    }
    
    /**
     * Constants are interned by a key built from the type code and the literal text. Repeating the
     * same text with the same type reuses one symbol, while "10" and "010" give two symbols. The
     * returned node has no code, only the constant operand.
     */
    ENode doConstant(String str, int type) {

        ENode node = new ENode();
        
      	// Check if constant has been defined already
	Symbol symbol = scope.Lookup("$" + type + "_" + str, true);
	// Only a first sighting is parsed; later uses skip straight to building the operand.
	if (symbol == null) {

            // Allocate new datum
            symbol = new Symbol("$" + type + "_" + str, SymbolClass.CONSTANT, type);
            // The symbol is added before its text is parsed. A type outside INTEGER..STRING, or text
            // out of range, leaves it registered with no value, after an error is reported.
            scope.AddSymbol("$" + type + "_" + str, symbol);

            // Convert datum to appropriate format
            try {
            switch (type) {

            case SymbolType.INTEGER:
                // Integer.parseInt throws NumberFormatException for text beyond the int range,
                // such as "3000000000", and for non-numeric text. That lands in the catch below.
                symbol.ival = Integer.parseInt(str);
		symbol.valObject = new Integer(symbol.ival);
                break;

	    case SymbolType.LONG:
		symbol.lval = Long.parseLong(str);
		symbol.valObject = new Long(symbol.lval);
		break;

	    case SymbolType.FLOAT:
		// FLOAT text is parsed as a double and narrowed, so "3.5" gives 3.5f. Double.valueOf does
		// not throw for huge magnitudes: "1e400" becomes infinity, with no range error.
		symbol.fval = (Double.valueOf(str)).floatValue();
                symbol.valObject = new Float(symbol.fval);
		break;
                
            case SymbolType.DOUBLE:
		symbol.dval = (Double.valueOf(str)).doubleValue();
                symbol.valObject = new Double(symbol.dval);
		break;

            case SymbolType.STRING:
                symbol.sval = str;
                symbol.valObject = symbol.sval;
		break;

            default:
                parser.yyerror("Internal Error in doConstant");
            }
            } catch (NumberFormatException e) {
                // The symbol stays in scope with no value set, so reused keys get the same
                // valueless constant without a new error.
                parser.yyerror(new StringBuffer().append("Constant out of range: ").append(str).toString());
            }
	} 

      	// Set even after an error, so callers always get an operand back.
      	node.result = new SymbolOperand(symbol, sourceOffset);

	return node;
    }
    
    // Coercion due to cast is explicit
    ENode DoCast(int dt, ENode src) {
      
        // Returns a new node holding src's code followed by any conversion, so callers replace
        // their own node's program and result with this one.
        ENode result = new ENode();
        
      	SymbolOperand result1;

        // The source code goes first so the value exists before CVT reads it.
        result.Append(src);
        
        result.result = src.result;

      	int st = src.result.GetType();

      	// Equal types emit nothing and pass the source operand through. When types differ, a new
      	// temporary of the destination type receives the converted value; for example, INTEGER to
      	// DOUBLE uses CVTID.
      	if (dt != st) {

            // SelectInstr itself reports an error before returning -1, so an invalid cast yields
            // two messages: SelectInstr's and the one below.
            int opcode = SelectInstr(castOpcodes, st, dt);
            
            if (opcode != -1) {        

                Symbol temp = MakeTemp(dt);
                result1 = new SymbolOperand(temp, sourceOffset);

                BlitzInstruction instruction = new BlitzInstruction(opcode, src.result, result1);

                result.Append(instruction);

                result.result = result1;

            } else {
                // castOpcodes has no rows with STRING as the source type, so casting out of STRING
                // always lands here. The result then stays the uncast source operand.
                parser.yyerror(new StringBuffer().append("Invalid Cast: destType=").append(dt).append(" srcType=")
                    .append(st).toString());
            }
      	}

      	return result;
    }
    
    /** Bring both operands to the higher of their two types by casting
     * the lower one upwards, and return that type
     */
    int DoCoercion(ENode e1, ENode e2) {
        // Types are compared by their numeric constants, so "higher" means the larger SymbolType
        // value. For example, if e1 is INTEGER and e2 is DOUBLE and DOUBLE's constant is larger,
        // e1 is cast with CVTID and DOUBLE is returned. Equal types emit nothing.
        int type, t1, t2;

        t1 = e1.result.GetType();
        t2 = e2.result.GetType();
        if (t1 > t2) {

            ENode e3 = DoCast(t1, e2);
            // DoCast's node already holds e2's code plus the conversion. Writing it back into e2
            // keeps the caller's reference to e2 pointing at the converted value.
            e2.blitzProgram = e3.blitzProgram;
            e2.result = e3.result;
            type = t1;

        } else if (t2 > t1) {

            ENode e3 = DoCast(t2, e1);
            e1.blitzProgram = e3.blitzProgram;
            e1.result = e3.result;
            type = t2;

        } else {
            type = t1;
        }

        return type;
    }
    
    /**
     * Compares passed operands to declared parameters by position, with exact type equality and no
     * coercion. Every mismatch is reported, numbered from 1. A count mismatch is reported once,
     * and no types are checked after it.
     */
    boolean CheckArgLists(Vector args, Vector params) {
      
        boolean status = true;
        
      	int argsCount = 0;
	int paramsCount = 0;

        // Check if null vector(s)
	if (args != null)
            argsCount = args.size();
            
	// A null vector counts as zero entries, so null against an empty list matches.
	if (params != null)
            paramsCount = params.size();

      	// Check number of args passed matches the number expected
	if (argsCount == paramsCount) {

            // Check for each parameter passed...
            for (int i = 0; i < argsCount; i++) {
                
            	Operand param1 = (Operand) args.elementAt(i);
                
                Operand param2 = (Operand) params.elementAt(i);

            	int leftType = param1.GetType();
                
            	int rightType = param2.GetType();
                
		// For example, passing an INTEGER where a DOUBLE parameter is declared is an error here,
		// even though DoCast could convert it.
		if (leftType != rightType) {
                    
                    String passedName = SymbolType.Name(leftType);
                    
                    String expectedName = SymbolType.Name(rightType);
                    
                    parser.yyerror(new StringBuffer().append("Incorrect parameter type for argument ").append(i + 1).append(": passed=")
                            .append(passedName).append(" ").append(param1.GetSymbolName())
                            .append(" expected=").append(expectedName).append(" ")
                            .append(param2.GetSymbolName()).toString());
                    
                    status = false;
                }
            }
            
	} else {
            parser.yyerror(new StringBuffer().append("Incorrect number of arguments: supplied=").append(argsCount)
                .append(" expected=").append(paramsCount).toString());
            status = false;                    
	}

      	return status;
    }

    /**
     * Writes one line per argument to standard output with its symbol name and type name; a null
     * vector prints nothing.
     */
    void PrintArgList(Vector args) {
            String n, type;
            Operand param;
            int argsCount = 0;
            int t;

            // Check if null vector(s)
            if (args != null)
                argsCount = args.size();

            // Check for each parameter passed...
            for (int i = 0; i < argsCount; i++) {

                    param = (Operand) args.elementAt(i);

                    t = param.GetType();
                    n = param.GetSymbolName();
                    type = SymbolType.Name(t);
                    
                    System.out.println(new StringBuffer().append("Arg ").append(i + 1).append(": symbolName=")
                        .append(n).append(" symbolType=").append(type).toString());
            }
    }

    /**
     * Argument code comes first, so every argument is computed before the CALL or SYSCALL. The
     * result is a new temporary of the callee's type, or null for void callees. When the name is
     * unknown, the node holds only the argument code and has a null result.
     */
    ENode DoFunctionCall(String fnname, ArgList argList) {
        
        SymbolOperand operand1 = null;
        SymbolOperand operand2;

        ENode result = new ENode();
        
        /* Parameters */
        result.Append(argList.blitzProgram);
        // The whole ArgList becomes the call's argument operand.
        ArgListOperand operand3 = new ArgListOperand(argList, sourceOffset);

	/* Locate symbol */
	Symbol symbol = scope.Lookup(fnname, true);

	/* Check if valid */
	if (symbol != null) {

            operand1 = new SymbolOperand(symbol, sourceOffset);

            /* Generate result */
            operand2 = null;
            // The temporary is made before the class check, so a name that is neither a function
            // nor a syscall still yields a temporary result, with no call emitted.
            int t = symbol.GetSymbolType();
            // For a VOID function no temporary is made, so operand2 and the returned result stay
            // null. An array-returning callee gets a temporary marked with array size 0.
            if (t != SymbolType.VOID) {
            
                Symbol symbol1 = MakeTemp(t);
                
                // An array size other than -1 marks the callee as returning an array, so its
                // result temporary is flagged as an array too.
                if (operand1.symbol.getArraySize() != -1) {
                    System.out.println("Function call: Creating Temporary Array");
                    symbol1.setArraySize(0);
                }
                
                operand2 = new SymbolOperand(symbol1, sourceOffset);
            }
        
            /* Add call to program */
            if (symbol.isFunction()) {
            
		// Operands are callee, arguments and result destination; the destination is null for VOID
		// callees.
		result.Append(new BlitzInstruction(Opcode.CALL, operand1, operand3, operand2));
                
            } else if (symbol.isSyscall()) {
            
                result.Append(new BlitzInstruction(Opcode.SYSCALL, operand1, operand3, operand2));
                
            } else {
            	parser.yyerror(new StringBuffer().append(fnname).append(" is not a function").toString());
            }

            /* Check if the arg list types match the param list types */
            if (symbol.isFunction() || symbol.isSyscall()) {
                // The call is emitted whatever this check returns; mismatches only produce errors.
                CheckArgLists(argList.argList, symbol.argList);
            }

            result.result = operand2;

	} else {
            // The lookup finds only names declared earlier, so a function must be defined or
            // declared before its first call.
            parser.yyerror(new StringBuffer().append(fnname).append(" has not been declared (No forward references allowed)")
                    .toString());
        }

      	return result;
    }
    
    /**
     * Callers that coerce first pass two operands of one type, so AUTO then just takes that type.
     * The comparison wrappers pass INTEGER, so their result temporary is INTEGER whatever the
     * operand types.
     */
    ENode BinaryOperator(int op, ENode e1, ENode e2, int type) {

        ENode result = new ENode();

	/* Leave type as provided unless required otherwise */
        if (type == SymbolType.AUTO) {

            int t1 = e1.result.GetType();
            int t2 = e2.result.GetType();

            // AUTO picks the larger of the two type constants, following the same ordering
            // DoCoercion uses.
            switch(t1 > t2 ? t1 : t2) {

            case SymbolType.INTEGER:
                type = SymbolType.INTEGER;
                break;

            case SymbolType.LONG:
                type = SymbolType.LONG;
                break;

            case SymbolType.FLOAT:
                type = SymbolType.FLOAT;
                break;

            case SymbolType.DOUBLE:
                type = SymbolType.DOUBLE;
                break;

            case SymbolType.STRING:
                type = SymbolType.STRING;
                break;

            default:
                parser.yyerror("Internal Error in BinaryOperator");
            }
        }

        /* Generate temporary to store result */
	Symbol temp = MakeTemp(type);

        SymbolOperand result1 = new SymbolOperand(temp, sourceOffset);
	// The result goes into a new temporary, so neither operand is overwritten.
	BlitzInstruction instruction = new BlitzInstruction(op, e1.result, e2.result, result1);

        // Left operand code, then right, then the operation: evaluation order is left to right.
        result.Append(e1);
        result.Append(e2);
        result.Append(instruction);

        result.result = result1;

	return result;
    }
    
    /**
     * The condition must be numeric; a non-numeric condition gives an error and an empty node, and
     * the branch code is dropped. Two new labels are used, one for the else part and one for the
     * end.
     */
    ENode DoIfElseStatement(ENode condition, ENode yes, ENode no) {
        
        ENode result = new ENode();

      	if (condition.result.isNumericOperand()) {

            // Both labels take consecutive counter values, so one if/else uses two label numbers.
            Symbol ls1 = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);

            Symbol ls2 = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
            BlitzInstruction elsex = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls1, sourceOffset));
            ls1.valObject = elsex;
            BlitzInstruction end1 = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls2, sourceOffset));
            ls2.valObject = end1;

            // BRANCHFALSE branches on the condition to the else label. Falling through runs yes,
            // and the BRANCHALWAYS after it skips the else part.
            BlitzInstruction jumpOp1 = new BlitzInstruction(Opcode.BRANCHFALSE, condition.result, 
                                                   new SymbolOperand(ls1, sourceOffset));
            BlitzInstruction jmpOp2 = new BlitzInstruction(Opcode.BRANCHALWAYS, 
                                                new SymbolOperand(ls2, sourceOffset));

            // The condition's code must run before BRANCHFALSE reads its result operand.
            result.Append(condition);
            result.Append(jumpOp1);
            result.Append(yes);
            result.Append(jmpOp2);          
            result.Append(elsex);
            result.Append(no);
            result.Append(end1);

	} else {
            parser.yyerror("if ... else statement requires an numeric expression");
        }

	return result;
    }
    
    /**
     * Same pattern as the if/else form with a single label after yes. A false condition branches
     * past the body. A non-numeric condition gives an error and an empty node.
     */
    ENode DoIfStatement(ENode condition, ENode yes) {
      
        ENode result = new ENode();

      	if (condition.result.isNumericOperand()) {

            Symbol ls1 = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
            BlitzInstruction end1 = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls1, sourceOffset));
            ls1.valObject = end1;

            BlitzInstruction jumpOp1 = new BlitzInstruction(Opcode.BRANCHFALSE, 
                                                   condition.result, 
                                                   new SymbolOperand(ls1, sourceOffset));

            result.Append(condition);
            result.Append(jumpOp1);
            result.Append(yes);
            result.Append(end1);

      	} else {
            parser.yyerror("if statement requires an numeric expression");
        }

      	return result;
    }
    
    /** Save the current break and continue labels */
    void doLoopBegin() {
        // The labels are created before the body is parsed so that break and continue inside it
        // can name them; each loop builder places their LABEL instructions afterwards. Push order
        // is continue, then break.
        stack.push(continueSymbol);
        stack.push(breakSymbol);
        continueSymbol = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
        breakSymbol = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
    }

    /** Restore saved break and continue labels */
    void doLoopEnd() {
	// Pops break first because it was pushed last.
	breakSymbol = (Symbol) stack.pop();
	continueSymbol = (Symbol) stack.pop();
    }

    /**
     * The branch names the label symbol, which the loop builder places after the body is built.
     * That lets the jump refer forward to a point not yet emitted.
     */
    ENode doBreak() {
        ENode result = new ENode();
	if (breakSymbol == null) {
            parser.yyerror("break not valid here!");
        } else {
            // An unconditional branch to the innermost loop's exit. Loops outside the current
            // function are unreachable because DoFunction1 clears the label.
            result.Append(new BlitzInstruction(Opcode.BRANCHALWAYS, new SymbolOperand(breakSymbol, sourceOffset)));
        }
        return result;
    }

    ENode doContinue() {
        ENode result = new ENode();
	if (continueSymbol == null) {
            parser.yyerror("continue not valid here!");
        } else {
            result.Append(new BlitzInstruction(Opcode.BRANCHALWAYS, new SymbolOperand(continueSymbol, sourceOffset)));
        }
        return result;
    }
    
    /**
     * Appends RETURN after the expression's code, so the value is computed before returning. The
     * value is not checked against the function's declared type. The node passed in is extended
     * and returned, not copied.
     */
    ENode doReturn(ENode e1) {
        
      	FunctionFrameOperand functionFrameOperand = new FunctionFrameOperand(functionFrame, sourceOffset);
        // Uses the frame current at this point, which is the frame of the function being compiled.
        e1.Append(new BlitzInstruction(Opcode.RETURN, functionFrameOperand, e1.result));
      	return e1;
    }
    
    ENode doWhileLoop(ENode condition, ENode body) {
        
        ENode result = new ENode();

      	if (condition.result.isNumericOperand()) {

            // Relies on doLoopBegin having created continueSymbol and breakSymbol. Without it both
            // are null here and this throws. Layout: start(continue), condition, BRANCHFALSE to
            // end, body, jump to start, end(break).
            BlitzInstruction start = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(continueSymbol, sourceOffset));
            continueSymbol.valObject = start;
            BlitzInstruction end = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(breakSymbol, sourceOffset));
            breakSymbol.valObject = end;
            
            BlitzInstruction jump1 = new BlitzInstruction(Opcode.BRANCHFALSE, condition.result, new SymbolOperand(breakSymbol, sourceOffset));
            BlitzInstruction jump2 = new BlitzInstruction(Opcode.BRANCHALWAYS, new SymbolOperand(continueSymbol, sourceOffset));

            result.Append(start);
            result.Append(condition);
            result.Append(jump1);
            result.Append(body);
            result.Append(jump2);
            result.Append(end);

        } else {
            parser.yyerror("while statement requires an numeric expression");
        }

        // Runs whether or not the condition was valid, keeping the stack balanced with
        // doLoopBegin.
        doLoopEnd();

      	return result;
    }

    /**
     * Shares the loop labels made by doLoopBegin and adds one more label for the body's start. The
     * body runs at least once, and BRANCHTRUE jumps back while the condition's result holds.
     */
    ENode doRepeatUntil(ENode body, ENode condition) {
        
        ENode result = new ENode();

      	if (condition.result.isNumericOperand()) {
            
            BlitzInstruction start = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(continueSymbol, sourceOffset));
            continueSymbol.valObject = start;
            BlitzInstruction end = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(breakSymbol, sourceOffset));
            breakSymbol.valObject = end;
            
            // A separate body-start label is needed because the continue label points at the test,
            // not at the body.
            Symbol ls = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
            BlitzInstruction next = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls, sourceOffset));
            ls.valObject = next;
            
            // Test
            BlitzInstruction jump1 = new BlitzInstruction(Opcode.BRANCHTRUE, condition.result, new SymbolOperand(ls, sourceOffset));

            // Layout: next, body, start(continue), condition, BRANCHTRUE back to next, end(break).
            // The continue label sits before the test, so continue re-evaluates the condition
            // rather than restarting the body.
            result.Append(next);
            result.Append(body);
            result.Append(start);
            result.Append(condition);
            result.Append(jump1);
            result.Append(end);

        } else {
            parser.yyerror("do .. while statement requires an numeric expression");
        }

        // Restores the enclosing loop's labels whether or not the condition was valid.
        doLoopEnd();

      	return result;
    }
    
    /**
     * assign runs once before the loop. test must be numeric, and otherwise all four parts are
     * dropped after the error. The labels from doLoopBegin mark the continue and exit points, and
     * one extra label marks the test.
     */
    ENode doForLoop( ENode assign, ENode test, ENode increment, ENode body) {
      
        ENode result = new ENode();

      	if (test.result.isNumericOperand()) {
                  
            // The extra label sits at the test. The continue label points at the increment, so
            // each pass runs the increment before jumping back here.
            Symbol ls1 = new Symbol(Integer.toString(labelCounter++), SymbolClass.LABEL, SymbolType.VOID);
            
            BlitzInstruction next = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(ls1, sourceOffset));
            ls1.valObject = next;
            
            BlitzInstruction start = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(continueSymbol, sourceOffset));
            continueSymbol.valObject = start;
            
            BlitzInstruction end = new BlitzInstruction(Opcode.LABEL, new SymbolOperand(breakSymbol, sourceOffset));
            breakSymbol.valObject = end;
            
            BlitzInstruction jump1 = new BlitzInstruction(Opcode.BRANCHFALSE, test.result, new SymbolOperand(breakSymbol, sourceOffset));
            BlitzInstruction jump2 = new BlitzInstruction(Opcode.BRANCHALWAYS, new SymbolOperand(ls1, sourceOffset));

            // Layout: assign, next, test, BRANCHFALSE to end, body, start(continue), increment,
            // jump to next, end(break). Continue lands on the increment, not on the test.
            result.Append(assign);
            result.Append(next);
            result.Append(test);
            result.Append(jump1);
            result.Append(body);
            result.Append(start);
            result.Append(increment);
            result.Append(jump2);
            result.Append(end);

        } else {
            parser.yyerror("for statement requires an numeric test expression");
        }

        doLoopEnd();

      	return result;
    }

    /**
     * Result temporary has the operand's type; for example, UnaryMinus on LONG makes a LONG
     * temporary for UMINUSL2. The operand's code is emitted before the instruction.
     */
    private ENode UnaryOperator(int op, ENode e1) {
        
        ENode result = new ENode();
        
      	SymbolOperand result1;
        
        Symbol temp;

        // STRING gets a temporary here, but the unary tables have no STRING rows, so SelectInstr
        // has already reported an error for it.
        switch (e1.result.GetType()) {

        case SymbolType.INTEGER:
            temp = MakeTemp(SymbolType.INTEGER);
            break;

        case SymbolType.LONG:
            temp = MakeTemp(SymbolType.LONG);
            break;

	case SymbolType.FLOAT:
            temp = MakeTemp(SymbolType.FLOAT);
            break;

        case SymbolType.DOUBLE:
            temp = MakeTemp(SymbolType.DOUBLE);
            break;

        case SymbolType.STRING:
            temp = MakeTemp(SymbolType.STRING);
            break;

        default:
            parser.yyerror("Internal Error in UnaryOperator");
            temp = null;
        }
        
        result1 = new SymbolOperand(temp, sourceOffset);
        BlitzInstruction instruction = new BlitzInstruction(op, e1.result, result1);

        result.Append(e1);
        result.Append(instruction);

        result.result = result1;

      	return result;
    }
    
    /**
     * ++x with x INTEGER: an INTEGER "1" constant is made, then ADDI3 x,1 goes into a new
     * temporary T, and Move emits MOVEI T into x. The expression's result is x itself.
     */
    ENode PreIncrement(ENode e1) {

        // The constant is made with x's own type, so no coercion is needed in BinaryOperator.
        int type = e1.result.GetType();

        // increment value
        ENode e2 = doConstant("1", type);

        // With STRING, addInstr has an entry but subInstr does not, so PreDecrement on that type
        // reports no suitable instruction.
        int opcode = SelectInstr(addInstr, type, type);

        // calculate expression
        ENode e3 = BinaryOperator(opcode, e1, e2, SymbolType.AUTO);

        // re-initialise e1 & move result into e1 (doesn't move symbol table)
        e1.blitzProgram = new BlitzProgram();
        // e1's code is already inside e3 through BinaryOperator, so clearing it stops Move from
        // appending that code a second time.
        return Move(e3, e1);
    }
        
    /**
     * Same steps as PreIncrement with the subtract table. The subtract table has no STRING row, so
     * --s on a string reports no suitable instruction.
     */
    ENode PreDecrement(ENode e1) {

        int type = e1.result.GetType();

        // decrement value
        ENode e2 = doConstant("1", type);

        int opcode = SelectInstr(subInstr, type, type);

        // calculate expression
        ENode e3 = BinaryOperator(opcode, e1, e2, SymbolType.AUTO);

        // re-initialise e1 & move result into e1 (doesn't move symbol table)
        e1.blitzProgram = new BlitzProgram();
        // e1's code is already part of e3, so the move into e1 appends only the store.
        return Move(e3, e1);
    }
        
    /**
     * x++ with x INTEGER: the old x is copied into a temporary with MOVEI. Then ADDI3 x,1 goes
     * into a second temporary, and MOVEI stores that back into x. The expression's result is the
     * first temporary, so it reads the value from before the increment.
     */
    ENode PostIncrement(ENode e1) {

        // The saved temporary and the sum share this type, so neither move needs a cast.
        int type = e1.result.GetType();

        // desired result of expression
        Operand result1 = e1.result;

        // holder for the saved original value
        ENode e2 = new ENode();

        // create temp for result
        Symbol temp = MakeTemp(type);

        // create symbol operand for temp
        SymbolOperand result2 = new SymbolOperand(temp, sourceOffset);

        // attach to entry e2
        e2.result = result2;

        // move e1 into temp symbol
        ENode e3 = Move(e1, e2);

        // re-initialise e1 & move result into e1 (doesn't move symbol table)
        e1.blitzProgram = new BlitzProgram();

        // make one
        ENode e5 = doConstant("1", type);

        // restore result
        e3.result = result1;

        // execute increment statement
        ENode e6 = Move(BinaryOperator(SelectInstr(addInstr, type, type), e3, e5, SymbolType.AUTO), e1);

        // result of the expression is the saved original value
        e6.result = result2;

        // The returned code holds the save, the add and the store in that order, with the saved
        // copy as its value.
        return e6;
    }
    
    /**
     * Mirrors PostIncrement with the subtract table: the old value is saved, x minus 1 is stored
     * back, and the saved value is the result.
     */
    ENode PostDecrement(ENode e1) {

        int type = e1.result.GetType();

        // desired result of expression
        Operand result1 = e1.result;

        // holder for the saved original value
        ENode e2 = new ENode();

        // create temp for result
        Symbol temp = MakeTemp(type);

        // create symbol operand for temp
        SymbolOperand result2 = new SymbolOperand(temp, sourceOffset);

        // attach to entry e2
        e2.result = result2;

        // move e1 into temp symbol
        ENode e3 = Move(e1, e2);

        // re-initialise e1 & move result into e1 (doesn't move symbol table)
        e1.blitzProgram = new BlitzProgram();

        // make one
        ENode e5 = doConstant("1", type);

        // restore result
        e3.result = result1;

        // execute decrement statement
        ENode e6 = Move(BinaryOperator(SelectInstr(subInstr, type, type), e3, e5, SymbolType.AUTO), e1);

        // result of the expression is the saved original value
        e6.result = result2;

        // The returned code holds the save, the subtract and the store, with the saved copy as its
        // value.
        return e6;
    }
    
    /*
     * Opcode tables: each entry is source type, destination type, opcode
     */
    static final int castOpcodes[] = {
	SymbolType.INTEGER, SymbolType.LONG, Opcode.CVTIL,
	SymbolType.INTEGER, SymbolType.FLOAT, Opcode.CVTIF,
	SymbolType.INTEGER, SymbolType.DOUBLE, Opcode.CVTID,
	SymbolType.INTEGER, SymbolType.STRING, Opcode.CVTIS,
	SymbolType.LONG, SymbolType.INTEGER, Opcode.CVTLI,
	SymbolType.LONG, SymbolType.FLOAT, Opcode.CVTLF,
	SymbolType.LONG, SymbolType.DOUBLE, Opcode.CVTLD,
	SymbolType.LONG, SymbolType.STRING, Opcode.CVTLS,
	SymbolType.FLOAT, SymbolType.INTEGER, Opcode.CVTFI,
	SymbolType.FLOAT, SymbolType.LONG, Opcode.CVTFL,
	SymbolType.FLOAT, SymbolType.DOUBLE, Opcode.CVTFD,
	SymbolType.FLOAT, SymbolType.STRING, Opcode.CVTFS,
	SymbolType.DOUBLE, SymbolType.INTEGER, Opcode.CVTDI,
	SymbolType.DOUBLE, SymbolType.LONG, Opcode.CVTDL,
	SymbolType.DOUBLE, SymbolType.FLOAT, Opcode.CVTDF,
	SymbolType.DOUBLE, SymbolType.STRING, Opcode.CVTDS
    };

    /*
     * unary minus
     */
    static final int unaryMinus[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.UMINUSI2,
      SymbolType.LONG, SymbolType.LONG, Opcode.UMINUSL2,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.UMINUSF2,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.UMINUSD2
    };

    /*
     * logical not
     */
    static final int logicalNOT[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.LOGNOTI2,
      SymbolType.LONG, SymbolType.LONG, Opcode.LOGNOTL2
    };

    /*
     * bitwise complement
     */
    static final int bitComp[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.BITCOMPI2,
      SymbolType.LONG, SymbolType.LONG, Opcode.BITCOMPL2
    };

    /*
     * bitwise and
     */
    static final int bitAND[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.BITANDI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.BITANDL3
    };

    /*
     * bitwise or
     */
    static final int bitOR[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.BITORI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.BITORL3
    };

    /*
     * bitwise xor
     */
    static final int bitXOR[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.BITXORI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.BITXORL3
    };

    /*
     * left shift
     */
    static final int leftShift[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.LSHIFTI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.LSHIFTL3
    };

    /*
     * right shift
     */
    static final int rightShift[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.RSHIFTI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.RSHIFTL3
    };

    /*
     * right shift with sign extension
     */
    static final int signRightShift[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.RXSHIFTI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.RXSHIFTL3
    };

    /*
     * assignment
     */
    static final int moveInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.MOVEI,
      SymbolType.LONG, SymbolType.LONG, Opcode.MOVEL,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.MOVEF,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.MOVED,
      SymbolType.STRING, SymbolType.STRING, Opcode.MOVES,
      SymbolType.INTEGER_ARRAY, SymbolType.INTEGER_ARRAY, Opcode.MOVEO,
      SymbolType.LONG_ARRAY, SymbolType.LONG_ARRAY, Opcode.MOVEO,
      SymbolType.FLOAT_ARRAY, SymbolType.FLOAT_ARRAY, Opcode.MOVEO,
      SymbolType.DOUBLE_ARRAY, SymbolType.DOUBLE_ARRAY, Opcode.MOVEO,
      SymbolType.STRING_ARRAY, SymbolType.STRING_ARRAY, Opcode.MOVEO
    };

    /*
     * plus +
     */
    static final int addInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.ADDI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.ADDL3,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.ADDF3,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.ADDD3,
      SymbolType.STRING, SymbolType.STRING, Opcode.ADDS3
    };

    /*
     * minus -
     */
    static final int subInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.SUBI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.SUBL3,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.SUBF3,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.SUBD3
    };

    /*
     * multiplication *
     */
    static final int mulInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.MULI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.MULL3,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.MULF3,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.MULD3
    };

    /*
     * division /
     */
    static final int divInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.DIVI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.DIVL3,
      SymbolType.FLOAT, SymbolType.FLOAT, Opcode.DIVF3,
      SymbolType.DOUBLE, SymbolType.DOUBLE, Opcode.DIVD3
    };

    /*
     * modulus %
     */
    static final int modInstr[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.MODI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.MODL3
    };

    /*
     * logical &&
     */
    static final int logicalAND[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.LOGANDI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.LOGANDL3
    };

    /*
     * logical ||
     */
    static final int logicalOR[] = {
      SymbolType.INTEGER, SymbolType.INTEGER, Opcode.LOGORI3,
      SymbolType.LONG, SymbolType.LONG, Opcode.LOGORL3
    };

    /**
     * Tables are flat triples of source type, destination type and opcode. The scan walks them in
     * steps of three and returns the first matching opcode. For example, addInstr with LONG,LONG
     * skips the INTEGER row at 0 and returns ADDL3 at index 5.
     */
    int SelectInstr(int opTable[], int sourceSymbolType, int destSymbolType) {

	// The bound assumes the table length is a multiple of three.
	for (int i = 0; i < opTable.length; i += 3) {
            if (opTable[i] == sourceSymbolType && opTable[i + 1] == destSymbolType) {
                return opTable[i + 2];
            }
	} 

	// Reports the numeric type codes, not their names. DoCast checks for the -1 returned below;
	// the other callers use it as an opcode as it stands.
	parser.yyerror(new StringBuffer().append("No suitable instructions: Invalid combination of types: srcType=").append(sourceSymbolType).append(" destType=").append(destSymbolType).toString());
        
	return -1;
    }

    /**
     * The unaryMinus table has rows only for INTEGER, LONG, FLOAT and DOUBLE, so a STRING operand
     * reports no suitable instruction.
     */
    ENode UnaryMinus(ENode e1) {

        int t = e1.result.GetType();
        int opcode = SelectInstr(unaryMinus, t, t);
        return UnaryOperator(opcode, e1);
    }
    
    /**
     * Only INTEGER and LONG have rows, so FLOAT, DOUBLE or STRING operands report an error.
     */
    ENode LogicalNot(ENode e1) {
        int t = e1.result.GetType();
        int opcode = SelectInstr(logicalNOT, t, t);
        return UnaryOperator(opcode, e1);
    }
    
    /**
     * Like LogicalNot, only INTEGER and LONG operands have a complement opcode.
     */
    ENode BitComp(ENode e1) {
        int t = e1.result.GetType();
        int opcode = SelectInstr(bitComp, t, t);
        return UnaryOperator(opcode, e1);
    }
    
    /**
     * After coercion both operands share one type, so that type fills both table columns. STRING
     * has a row here (ADDS3), unlike the other arithmetic tables.
     */
    ENode Add(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(addInstr, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode Sub(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(subInstr, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode Mult(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(mulInstr, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode Div(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(divInstr, type, type), e1, e2, SymbolType.AUTO);
    }
    
    /**
     * Only INTEGER and LONG rows exist, so if either side is FLOAT or DOUBLE after coercion, an
     * error is reported.
     */
    ENode Mod(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(modInstr, type, type), e1, e2, SymbolType.AUTO);
    }
    
    /**
     * The bitwise and shift wrappers below follow this same coerce-then-select pattern, each
     * limited to INTEGER and LONG rows.
     */
    ENode BitAnd(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(bitAND, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode BitOr(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(bitOR, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode BitExclusiveOr(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(bitXOR, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode LeftShift(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(leftShift, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode RightShift(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(rightShift, type, type), e1, e2, SymbolType.AUTO);
    }
    
    ENode RightShiftWithSignExtension(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(signRightShift, type, type), e1, e2, SymbolType.AUTO);
    }
    
    /**
     * Both operand codes are appended before LOGANDI3/LOGANDL3, so the right side is always
     * evaluated; there is no short-circuit branch.
     */
    ENode LogicalAnd(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(logicalAND, type, type), e1, e2, SymbolType.AUTO);
    }
        
    ENode LogicalOr(ENode e1, ENode e2) {
        int type = DoCoercion(e1, e2);
        return BinaryOperator(SelectInstr(logicalOR, type, type), e1, e2, SymbolType.AUTO);
    }

    ENode TestEQ(ENode e1, ENode e2) {
        // The coerced type is discarded because the comparison result is fixed at INTEGER by
        // BinaryOperator.
        DoCoercion(e1, e2);
        // The operands are coerced to one type first, so EQ compares like with like and stores
        // 0/1-style results in an INTEGER temporary.
        return BinaryOperator(Opcode.EQ, e1, e2, SymbolType.INTEGER);
    }
        
    /**
     * The other comparisons follow the same pattern as TestEQ, each with its own opcode.
     */
    ENode TestNE(ENode e1, ENode e2) {
        DoCoercion(e1, e2);
        return BinaryOperator(Opcode.NE, e1, e2, SymbolType.INTEGER);
    }
    
    ENode TestLT(ENode e1, ENode e2) {
        DoCoercion(e1, e2);
        return BinaryOperator(Opcode.LT, e1, e2, SymbolType.INTEGER);
    }
        
    ENode TestLE(ENode e1, ENode e2) {
        DoCoercion(e1, e2);
        return BinaryOperator(Opcode.LE, e1, e2, SymbolType.INTEGER);
    }
        
    ENode TestGT(ENode e1, ENode e2) {
        DoCoercion(e1, e2);
        return BinaryOperator(Opcode.GT, e1, e2, SymbolType.INTEGER);
    }
        
    ENode TestGE(ENode e1, ENode e2) {
        DoCoercion(e1, e2);
        return BinaryOperator(Opcode.GE, e1, e2, SymbolType.INTEGER);
    }
        
    /**
     * e1 is the value and e2 is the destination. The destination's type decides the cast and the
     * move opcode; the table has MOVEO for every array type.
     */
    ENode Move(ENode e1, ENode e2) {

        // The source is cast to the destination's type before the move. For example, moving an
        // INTEGER into a DOUBLE variable emits CVTID and then MOVED.
        int type = e2.result.GetType();

        ENode rhse = DoCast(type, e1);

        // Both columns use the destination type, because after DoCast the source already has that
        // type.
        int move = (SelectInstr(moveInstr, type, type));
        BlitzInstruction lmove = new BlitzInstruction(move, rhse.result, e2.result);

        // The destination's own code is appended after the value's code and any conversion, just
        // before the move.
        rhse.Append(e2);
        rhse.Append(lmove);

        // The destination becomes the node's value, so an enclosing expression reads the assigned
        // variable rather than the source.
        rhse.result = e2.result;

        return rhse;
    }
}
