/*
 * Connects the parser and the Interpreter. InstallSystemCalls registers the runtime class's
 * methods with the parser support as system calls, GenerateProgram takes the BlitzProgram the
 * parser built, and ExecuteProgram interprets it against a runtime object. GenerateProgram must
 * run before ExecuteProgram, or the Interpreter receives a null program. SaveAs only prints that
 * it is unsupported, and getClassAsByteArray returns null.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.lang.reflect.Method;

import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
* Interpreter backend to Blitz compiler
*/

public class InterpreterBackend extends Backend
{
	/**
	 * Set by the public InstallSystemCalls before ClassToSymbolType can compare against it.
	 */
	private Class stringType = null;
	private BlitzProgram program;
	
    public void parseArgs(String[] args)
    {
    }
	
	public void InstallSystemCalls(ParserTab LanguageTable,String runtimeClassName)
		throws Exception
	{
		ParserSupport parserSupport = LanguageTable.parserSupport;

		try {
			stringType = Class.forName("java.lang.String");

			Class runtimeClass = Class.forName(runtimeClassName);
			// Walks up from the named class, registering each class's declared methods, and stops
			// at the first class whose name starts with java (e.g. java.lang.Object) or at the top
			// of the chain.
			while (runtimeClass != null && !runtimeClass.getName().startsWith("java")) {
				InstallSystemCalls(parserSupport, runtimeClass);
				runtimeClass = runtimeClass.getSuperclass();
			}
		} catch (ClassNotFoundException e) {
			System.out.println("ClassNotFoundException: " + e.getMessage());
			throw e;
		}
	}
    public byte[] getClassAsByteArray ()
    {
            return null;
    }
    public void GenerateProgram(String fileName,ParserTab LanguageTable)
    {
    	program = LanguageTable.parserSupport.program;
   	}
    public void ExecuteProgram(QuickFireRuntime runtime)
    {
    	// now we run the interpreter
    	// run() is called directly, so the program executes on the calling thread and this returns
    	// only when it ends.
    	new Interpreter("QuickFireInterpreter",program,runtime).run();
    }
    public void SaveAs(String fileName)
    {
   		System.out.println(fileName + ": SaveAs unsupported");
    }
	/**
	 * Codes must match those the Interpreter switches on: VOID, INTEGER, LONG, FLOAT, DOUBLE and
	 * STRING.
	 */
	private int ClassToSymbolType(Class type)
	{
		int symbolType;
		if (type == Void.TYPE) {
			symbolType = SymbolType.VOID;
		} else if (type == Integer.TYPE) {
			symbolType = SymbolType.INTEGER;
		} else if (type == Long.TYPE) {
			symbolType = SymbolType.LONG;
		} else if (type == Float.TYPE) {
			symbolType = SymbolType.FLOAT;
		} else if (type == Double.TYPE) {
			symbolType = SymbolType.DOUBLE;
		} else if (type == stringType) {
			symbolType = SymbolType.STRING;
		} else {
			// unsupported types are treated as void
			symbolType = SymbolType.VOID;
		}
		return symbolType;
	}
	private void InstallSystemCalls(ParserSupport parserSupport,Class runtimeClass)
	{
		// getDeclaredMethods includes the non-public and static methods of this class alone. Each
		// method becomes a system call whose formal arguments are named arg0, arg1 and so on and
		// are typed by ClassToSymbolType, so a boolean parameter gets a VOID argument.
		Method[] methods = runtimeClass.getDeclaredMethods();

		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			Class retType = methods[i].getReturnType();
			Class[] argTypes = methods[i].getParameterTypes();
			
			Symbol function = parserSupport.DefineSystemCall(methodName, ClassToSymbolType(retType));
			for (int ii = 0; ii < argTypes.length; ii++) {
				Symbol argSymbol = new Symbol("arg" + ii, SymbolClass.VARIABLE, ClassToSymbolType(argTypes[ii]));
				SymbolOperand symbolOperand = new SymbolOperand(argSymbol, -1);
				function.argList.addElement(symbolOperand);
			}
		}
	}
}
