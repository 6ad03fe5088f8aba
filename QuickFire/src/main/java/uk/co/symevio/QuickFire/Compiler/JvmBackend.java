/*
 * Compiles a parsed program's linked instruction list into one JVM class with gnu.bytecode, then
 * writes it to a .class file, returns its bytes, or loads and runs it in-process.
 * InstallSystemCalls must run before GenerateProgram: it records the runtime class name that
 * setRuntime casts to and binds each runtime method to a system-call symbol. GenerateProgram
 * builds a JvmBase subclass with a constructor, setRuntime and one instance method per ENTRY,
 * sharing the class under construction, the still-open constructor code, currentMethod and the
 * JvmData symbol bindings. Stores take three steps: PrePopOperand pushes the target's object or
 * array and index, PushOperand the value, PopOperand the store.
 */
package uk.co.symevio.QuickFire.Compiler;

import gnu.bytecode.Access;
import gnu.bytecode.ArrayClassLoader;
import gnu.bytecode.ArrayType;
import gnu.bytecode.ClassType;
import gnu.bytecode.CodeAttr;
import gnu.bytecode.ConstantPool;
import gnu.bytecode.CpoolEntry;
import gnu.bytecode.Field;
import gnu.bytecode.Label;
import gnu.bytecode.Method;
import gnu.bytecode.Type;
import gnu.bytecode.Variable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import uk.co.symevio.QuickFire.LicenseManager.LicenseManager;
import uk.co.symevio.QuickFire.Runtime.JvmBase;
import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
 * Holds one generated class at a time: GenerateProgram replaces quickFireClassType, and
 * ExecuteProgram, SaveAs and getClassAsByteArray all serialise whichever class it built last.
 */
public class JvmBackend extends Backend {
  // private fields and flags
  private String programName ;
  /**
   * Set by InstallSystemCalls and read by GenerateProgram to type the runtime field, so
   * InstallSystemCalls has to run first.
   */
  private String runtimeClassName ;
  /**
   * Set by -html; SaveAs then also writes an HTML page beside the class file.
   */
  private boolean htmlFlag = false ;
  /**
   * Set by -quiet; it suppresses only the banner printed after a successful license check.
   */
  private boolean quietFlag = false ;

  /**
   * Both flags are reset on every call, so only the latest argument array counts; a null array
   * leaves both false and unknown arguments are ignored. compareTo returns 0 only for identical
   * strings, so "-HTML" or "-html=1" do not match.
   */
  public void parseArgs(String args[]) {
    quietFlag = false;
    htmlFlag = false;
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        if (args[i].compareTo("-html") == 0) {
          htmlFlag = true;
        }
        else if (args[i].compareTo("-quiet") == 0) {
          quietFlag = true;
        }
      }
    }
  }

  /**
   * Registers the methods of the runtime class and of each superclass as system calls, then checks
   * the license. The methods are installed before the check, so an unlicensed run throws only
   * after the parser's tables have been filled. ClassType.make looks the class up by name, so
   * runtimeClassName has to be fully qualified.
   */
  public void InstallSystemCalls(ParserTab tab, String runtimeClassName) throws Exception {
    ParserSupport ps = tab.parserSupport ;
    ClassType c ;

    this.runtimeClassName = runtimeClassName ;

    // Start with runtime class and work through its superclasses, ignoring java system classes
    for (c = ClassType.make(runtimeClassName) ; c != null ; c = c.getSuperclass()) {
      // Internal names use slashes, so java/lang/Object, and any class under javax/, starts with
      // "java" and is skipped; this stops the walk from registering Object's methods as system
      // calls.
      if (c.getInternalName().startsWith("java", 0) == false)
        InstallSystemCalls(ps, c) ;
    }

    // Check for valid license
    if (LicenseManager.isLicensed()) {
      String usr = LicenseManager.getName() + " <" + LicenseManager.getEMail() + ">" ;
      // The banner is the method's only output; -quiet removes it but the license check and the
      // exception still apply.
      if (quietFlag == false) {
        System.out.println("QuickFire Compiler 1.0") ;
        System.out.println("Copyright (c) 2003 Example Software Ltd") ;
        System.out.println("This copy licensed to: " + usr) ;
      }
    }
    else
      throw new Exception("License not installed or not valid");
  }

  /**
   * Order matters: the constructor is started first so DeclareGlobal, reached through
   * GenerateByteCode, can append array allocations to it; setRuntime needs runtimeClassName from
   * InstallSystemCalls; and GenerateByteCode closes the constructor with its return.
   */
  public void GenerateProgram(String programName, ParserTab tab) {
    BlitzProgram program = tab.parserSupport.program ;

    this.programName = programName ;
    // The program name becomes the binary class name, so it has to be a valid JVM class name;
    // ExecuteByteCode later loads the class under this same name.
    quickFireClassType = new ClassType(programName) ;
    // SUPER is the access flag ordinary Java classes carry; PUBLIC lets newInstance in
    // ExecuteByteCode create the class.
    quickFireClassType.access_flags |= Access.PUBLIC | Access.SUPER ;
    quickFireClassType.setSuper("uk.co.symevio.QuickFire.Runtime.JvmBase") ;
    quickFireClassType.setSourceFile(programName) ;
    // Read back from the ClassType so GenerateConstructor can look up JvmBase's no-argument
    // constructor.
    superClass = quickFireClassType.getSuperclass() ;
    GenerateConstructor() ;
    GenerateSetRuntime(runtimeClassName) ;
    GenerateByteCode(program) ;
  }

  /**
   * Serialises the class as it stands, so GenerateProgram must have finished; each call defines a
   * fresh copy through a new class loader.
   */
  public void ExecuteProgram(QuickFireRuntime runtime) {
    ExecuteByteCode(quickFireClassType.writeToArray(), programName, runtime) ;
  }

  /**
   * The same bytes ExecuteProgram loads, produced anew on every call.
   */
  public byte[] getClassAsByteArray() {
    return(quickFireClassType.writeToArray()) ;
  }

  /**
   * Appends .class only when it is missing: "Demo" and "Demo.class" both write Demo.class. The
   * HTML page is named from the argument as given, so "Demo.class" gives "Demo.class.html". IO
   * errors are printed, not thrown, so a caller cannot tell that a save failed.
   */
  public void SaveAs(String fileName) {
    try {
      if (fileName.endsWith(".class"))
        quickFireClassType.writeToFile(fileName) ;
      else
        quickFireClassType.writeToFile(fileName + ".class") ;
      if (htmlFlag)
        WriteHTML(fileName) ;
    }
    catch (IOException e) { System.out.println("IOException: " + e.getMessage()) ; }
  }

  /**
   * Only the scalar codes INTEGER to STRING map to a type; array codes and anything else give void.
   */
  private Type SymbolTypeToType(int symbolType) {
    Type type ;

    switch (symbolType) {
      case SymbolType.INTEGER: type = Type.int_type ; break ;
      case SymbolType.LONG: type = Type.long_type ; break ;
      case SymbolType.FLOAT: type = Type.float_type ; break ;
      case SymbolType.DOUBLE: type = Type.double_type ; break ;
      case SymbolType.STRING: type = Type.string_type ; break ;
      default: type = Type.void_type ; break ;
    } 
    return(type) ;
  }

  /**
   * Inverse of SymbolTypeToType. Any type outside the five, void included, gives VOID.
   */
  private int TypeToSymbolType(Type type) {
  	int symbolType = SymbolType.VOID ;

    // Type.compare returns 0 for the same type and the chain stops at the first match, so a
    // boolean or Object parameter of a runtime method is registered as VOID.
    if (type.compare(Type.int_type) == 0) symbolType = SymbolType.INTEGER ;
    else if (type.compare(Type.long_type) == 0) symbolType = SymbolType.LONG ;
    else if (type.compare(Type.float_type) == 0) symbolType = SymbolType.FLOAT ;
    else if (type.compare(Type.double_type) == 0) symbolType = SymbolType.DOUBLE ;
    else if (type.compare(Type.string_type) == 0) symbolType = SymbolType.STRING ;

    return(symbolType) ;
  }

  /**
   * Each declared method other than constructors becomes a system-call symbol with the method's
   * name and mapped return type, bound through JvmData to the Method so SYSCALL can invoke it.
   * Overloads reach DefineSystemCall again under the same name.
   */
  private void InstallSystemCalls(ParserSupport ps, ClassType c) {
    String name ;
    Type returnType ;
    Type parameterTypes[] ;
    Symbol symbol ;
    Symbol argSymbol ;
  	int symbolType ;
  	Operand operand ;
  	Method method ;

    c.getMethod("<init>", apply0args) ;
    // getDeclaredMethods lists only the methods declared in c itself, which is why the caller
    // walks the superclass chain.
    for (method = c.getDeclaredMethods() ; method != null ; method = method.getNext()) {
    	name = method.getName() ;
      // Ignore constructor
      if (name.compareTo("<init>") != 0) {
  	    returnType = method.getReturnType() ;
  	    parameterTypes = method.getParameterTypes() ;
        symbol = ps.DefineSystemCall(name, TypeToSymbolType(returnType)) ;
  	    JvmData.setMethod(symbol, method) ;
        for (int i = 0 ; i < parameterTypes.length ; i++) {
        	// Each parameter becomes a VARIABLE symbol named arg0, arg1 and so on, typed by
        	// TypeToSymbolType, and the argument list keeps parameter order.
        	symbolType = TypeToSymbolType(parameterTypes[i]) ;
        	argSymbol = new Symbol("arg" + i, SymbolClass.VARIABLE, symbolType) ;
          operand = new SymbolOperand(argSymbol, -1) ;
          symbol.argList.addElement(operand) ;
        }
      }
    }
  }

  /**
   * Adds a field named runtime typed as the concrete runtime class, and a public setRuntime taking
   * the runtime interface that casts its argument and stores it. The concrete field type lets
   * SYSCALL invokevirtual runtime methods directly; an object of another class makes the checkcast
   * throw ClassCastException when setRuntime runs.
   */
  private void GenerateSetRuntime(String runtimeClassName) {

  	CodeAttr code = null ;
  	Variable loadVariable ;
  	Type runtimeClassType = Type.getType(runtimeClassName) ;
  	Type runtimeInterfaceType = Type.getType("uk.co.symevio.QuickFire.Runtime.QuickFireRuntime") ;
  	Type[] pt ;

    runtimeField = quickFireClassType.addField("runtime", runtimeClassType) ;

		pt = new Type[1] ;
    pt[0] = runtimeInterfaceType ;
    // The parameter is the interface type so this method overrides the setRuntime that
    // ExecuteByteCode calls through a JvmBase reference.
    Method m = quickFireClassType.addMethod("setRuntime", Access.PUBLIC, pt,Type.void_type) ;
    code = m.startCode() ;
    // Slot 0 holds this in an instance method, so the first declared parameter is argument 1.
    loadVariable = code.getArg(1) ;
    code.emitPushThis() ;
    code.emitLoad(loadVariable) ;
    // putfield needs a value of the field's type, so the interface reference is cast to the
    // runtime class first.
    code.emitCheckcast(runtimeClassType);
    code.emitPutField(runtimeField);
    code.emitReturn();
  }

  private void GenerateConstructor() {

  	Method m ;
  	
    // Only the superclass constructor call is emitted here. The return is added at the end of
    // GenerateByteCode, so DeclareGlobal can append array allocations in between.
    m = superClass.getMethod("<init>", apply0args);
    constructorCodeAttr = quickFireClassType.addMethod("<init>", Access.PUBLIC, apply0args, Type.void_type).startCode();
    constructorCodeAttr.emitPushThis();
    // The superclass constructor has to run on this before the object is used, so this call stays
    // the first code in the constructor.
    constructorCodeAttr.emitInvokeSpecial(m);
  }

  /**
   * Writes className.html with an applet tag whose archive parameter names the runtime jar and
   * whose class parameter is the program name. File errors are printed, not thrown.
   */
  private void WriteHTML(String className) {
    FileOutputStream fos ;
    PrintStream ps ;

  	try {
      // Replaces any existing file of that name.
      fos = new FileOutputStream(className + ".html") ;
      if (fos != null) {
  			ps = new PrintStream(fos) ;
	      if (ps != null) {
  	      ps.println("<head>") ;
  	      ps.println("<title>" + className +"</title>") ;
  	      ps.println("</head>") ;
  	      ps.println("<body>") ;
  	      ps.println("<applet code=\"uk.co.symevio.QuickFire.Applet.QuickFireApplet.class\" " +
                     "width=\"300\" height=\"200\" alt=\"Please Enable Java to view the QuickFire Applet\" " +
                     "vspace=\"10\" hspace=\"10\">") ;
  	      ps.println("<param name=\"archive\" value=\"QuickFireRuntime.jar\">") ;
  	      // The class name: the file name may carry a folder or .class
  	      ps.println("<param name=\"QuickFireClass\" value=\"" + programName + "\">") ;
  	      ps.println("</applet>") ;
  	      ps.println("</body>") ;
  	      ps.println("</html>") ;
  	    }
  	    fos.close() ;
  	  }
    }
    catch (FileNotFoundException e) { System.out.println("FileNotFoundException: " + e.getMessage()) ; }
    catch (IOException e) { System.out.println("IOException: " + e.getMessage()) ; }
  }

  /**
   * Defines the class from the byte array in a new ArrayClassLoader, creates an instance with the
   * no-argument constructor (which runs the global array allocations), hands it the runtime and
   * runs main on the calling thread. The three reflection failures are rethrown as
   * QuickFireRuntimeError with 0 as the second argument; any other exception from main passes
   * through.
   */
  private void ExecuteByteCode(byte[] byteCode, String className, QuickFireRuntime runtime) {
    Class c ;
    JvmBase jvmBase ;
    String[] cls = new String[1] ;
    byte[][] byt = new byte[1][] ;

    // Load the class
    byt[0] = byteCode ;
    cls[0] = className ;
    // The two arrays are parallel: the name at index 0 is served by the bytes at index 0.
    ClassLoader loader = new ArrayClassLoader(cls,byt) ;

    try {
      c = loader.loadClass(className) ;
      // The cast holds because GenerateProgram makes JvmBase the superclass.
      jvmBase = (JvmBase) c.newInstance() ;
      jvmBase.setRuntime(runtime) ;
      jvmBase.main() ;
    } catch (ClassNotFoundException e) {
      throw new QuickFireRuntimeError("ClassNotFoundException: " + e.getMessage(), 0) ;
    } catch (InstantiationException e) {
      throw new QuickFireRuntimeError("InstantiationException: " + e.getMessage(), 0) ;
    } catch (IllegalAccessException e) {
      throw new QuickFireRuntimeError("IllegalAccessException: " + e.getMessage(), 0) ;
    }
  }

  /**
   * Prints the pool size, adds the int constant 25 to the pool, then prints the new size and each
   * entry from 0 through count. constantPool is set by GenerateByteCode; before that only the "not
   * found" message appears.
   */
  private void DumpConstantPool() {
    int i ;
    int count ;
    CpoolEntry pe ;

    if (constantPool != null) {
      count = constantPool.getCount() ;
      System.out.println(count + " constant(s) are in the constant pool") ;
      constantPool.addInt(25) ;
      count = constantPool.getCount() ;
      System.out.println(count + " constant(s) are in the constant pool") ;
      for (i = 0 ; i <= count ; i++) {
        pe = constantPool.getPoolEntry(i) ;
        System.out.println(i + ": " + pe) ;
      }
    }
    else
      System.out.println("No constant pool found!") ;
  }

  /**
   * Leaves the operand's value on the stack: a constant as a literal of the operand's type, a
   * local through a load, a field through this and getfield, and an indexed operand as array
   * reference, index and element load. A local binding wins over a field binding. A
   * non-SymbolOperand emits nothing, and an unbound symbol emits nothing but a message.
   */
  private void PushOperand(CodeAttr ca, Operand operand) {
    SymbolOperand sop ;
    Symbol symbol ;

    if (operand instanceof SymbolOperand) {
      sop = (SymbolOperand) operand ;
      symbol = sop.GetSymbol() ;
      if (symbol.GetSymbolClass() == SymbolClass.CONSTANT) {
        // Constant value
        switch (operand.GetType()) {
          // The constant's value field is picked by the operand's type, so an INTEGER operand
          // reads symbol.ival.
          case SymbolType.INTEGER: ca.emitPushInt(symbol.ival) ; break ;
          case SymbolType.LONG: ca.emitPushLong(symbol.lval) ; break ;
          case SymbolType.FLOAT: ca.emitPushFloat(symbol.fval) ; break ;
          case SymbolType.DOUBLE: ca.emitPushDouble(symbol.dval) ; break ;
          case SymbolType.STRING: ca.emitPushString(symbol.sval) ; break ;
          default:
            System.out.println("Push???:") ;
            break ;
        }
      }
      else {

        // An index marks an element access whose element type is the operand's own type: an
        // INTEGER operand over an int[] emits an int array load. The index is pushed recursively,
        // so it may itself be a constant, variable or array element.
        if (sop.index != null) {
          // Load array
          if (JvmData.getVariable(symbol) != null)
            ca.emitLoad(JvmData.getVariable(symbol)) ;
          else if (JvmData.getField(symbol) != null) {
            ca.emitPushThis() ;
            ca.emitGetField(JvmData.getField(symbol)) ;
          }
          else
            System.out.println("InternalError: PushOperand()") ;
          // Push index
          PushOperand(ca, sop.index) ;
          // Array load
          ca.emitArrayLoad(SymbolTypeToType(operand.GetType())) ;
        }
        else {
          if (JvmData.getVariable(symbol) != null)
            ca.emitLoad(JvmData.getVariable(symbol)) ;
          else if (JvmData.getField(symbol) != null) {
            ca.emitPushThis() ;
            ca.emitGetField(JvmData.getField(symbol)) ;
          }
          else
            System.out.println("InternalError: PushOperand()") ;
        }
      }
    }
  }

  /**
   * Allocates a local of the symbol's type in ca and emits its initialisation at the current
   * position, which is the start of the function because ENTRY calls this right after startCode.
   * Arrays of positive size get a new array and size 0 or less leaves the local unassigned.
   * Scalars start at 0, 0L, 0.0F, 0.0D or the empty string.
   */
  private Variable DeclareLocal(CodeAttr ca, Symbol symbol) {
    Variable variable ;
    Type varType ;
    Type elementType ;
    int i ;

    int st = symbol.GetSymbolType() ;

    // Codes INTEGER to STRING map to scalars, and INTEGER_ARRAY to STRING_ARRAY map to arrays of
    // the same element types in the same order. Any other code gives void.
    switch (st) {
      case SymbolType.INTEGER: elementType = Type.int_type ; varType = Type.int_type ; break ;
      case SymbolType.LONG: elementType = Type.long_type ; varType = Type.long_type ; break ;
      case SymbolType.FLOAT: elementType = Type.float_type ; varType = Type.float_type ; break ;
      case SymbolType.DOUBLE: elementType = Type.double_type ; varType = Type.double_type ; break ;
      case SymbolType.STRING: elementType = Type.string_type ; varType = Type.string_type ; break ;
      case SymbolType.INTEGER_ARRAY: elementType = Type.int_type ; varType = new ArrayType(Type.int_type) ; break ;
      case SymbolType.LONG_ARRAY: elementType = Type.long_type ; varType = new ArrayType(Type.long_type) ; break ;
      case SymbolType.FLOAT_ARRAY: elementType = Type.float_type ; varType = new ArrayType(Type.float_type) ; break ;
      case SymbolType.DOUBLE_ARRAY: elementType = Type.double_type ; varType = new ArrayType(Type.double_type) ; break ;
      case SymbolType.STRING_ARRAY: elementType = Type.string_type ; varType = new ArrayType(Type.string_type) ; break ;
      default: elementType = Type.void_type ; varType = Type.void_type ; break ;
    }

    // Long and double locals take two slots; addLocal does the slot numbering.
    variable = ca.addLocal(varType);

    if (varType instanceof ArrayType) {
      // Initialise array
      i = symbol.getArraySize();
      // Size 10 for an INTEGER_ARRAY emits push 10, a new int array and a store, giving valid
      // indices 0 to 9.
      if (i > 0) {
        ca.emitPushInt(i) ;
        ca.emitNewArray(elementType) ;
        ca.emitStore(variable);
      }
    }
    else {
      // TEMP_VARIABLE symbols are not initialised here
      if (symbol.GetSymbolClass() != SymbolClass.TEMP_VARIABLE) {
        // Initialise scalar
        switch (st) {
          case SymbolType.INTEGER:
            ca.emitPushInt(0) ;
            ca.emitStore(variable);
            break ;
          case SymbolType.LONG:
            ca.emitPushLong(0L) ;
            ca.emitStore(variable);
            break ;
          case SymbolType.FLOAT:
            ca.emitPushFloat(0.0F) ;
            ca.emitStore(variable);
            break ;
          case SymbolType.DOUBLE:
            ca.emitPushDouble(0.0D) ;
            ca.emitStore(variable);
            break ;
          case SymbolType.STRING:
            ca.emitPushString("") ;
            ca.emitStore(variable);
            break ;
          default:
            break ;
        }
      }
    }
    return(variable) ;
  }

  /**
   * Adds an instance field named after the symbol and, for arrays of positive size, appends
   * this.field = new T[size] to the open constructor, so every instance gets its arrays as it is
   * created. Scalar fields get no initialiser and keep the JVM defaults 0, 0L, 0.0 or null, so a
   * string global starts as null while a string local starts as "".
   */
  private Field DeclareGlobal(Symbol symbol) {
    Field field ;
    Type varType ;
    Type elementType ;
    String name ;
    int i ;

    int st = symbol.GetSymbolType() ;

    switch (st) {
      case SymbolType.INTEGER: elementType = Type.int_type ; varType = Type.int_type ; break ;
      case SymbolType.LONG: elementType = Type.long_type ; varType = Type.long_type ; break ;
      case SymbolType.FLOAT: elementType = Type.float_type ; varType = Type.float_type ; break ;
      case SymbolType.DOUBLE: elementType = Type.double_type ; varType = Type.double_type ; break ;
      case SymbolType.STRING: elementType = Type.string_type ; varType = Type.string_type ; break ;
      case SymbolType.INTEGER_ARRAY: elementType = Type.int_type ; varType = new ArrayType(Type.int_type) ; break ;
      case SymbolType.LONG_ARRAY: elementType = Type.long_type ; varType = new ArrayType(Type.long_type) ; break ;
      case SymbolType.FLOAT_ARRAY: elementType = Type.float_type ; varType = new ArrayType(Type.float_type) ; break ;
      case SymbolType.DOUBLE_ARRAY: elementType = Type.double_type ; varType = new ArrayType(Type.double_type) ; break ;
      case SymbolType.STRING_ARRAY: elementType = Type.string_type ; varType = new ArrayType(Type.string_type) ; break ;
      default: elementType = Type.void_type ; varType = Type.void_type ; break ;
    }

    name = symbol.GetSymbolName() ;

    field = quickFireClassType.addField(name, varType) ;

    if (varType instanceof ArrayType) {
      // Initialise array
      i = symbol.getArraySize();
      if (i > 0) {
        // this goes first because putfield takes the object below the value.
        constructorCodeAttr.emitPushThis() ;
        constructorCodeAttr.emitPushInt(i) ;
        constructorCodeAttr.emitNewArray(elementType) ;
        constructorCodeAttr.emitPutField(field) ;
      }
    }
    return(field) ;
  }

  /**
   * Emits the part of a store that sits below the value: array reference and index for an indexed
   * target, this for a field target, nothing for a local. It has to be paired with PopOperand on
   * the same operand after the value is pushed, or the stack will not line up.
   */
  private void PrePopOperand(CodeAttr ca, Operand operand) {
    SymbolOperand sop ;
    Symbol symbol ;

    if (operand instanceof SymbolOperand) {
      sop = (SymbolOperand) operand ;
      symbol = sop.GetSymbol() ;

      if (sop.index != null) {
        // Load array and push index
        if (JvmData.getVariable(symbol) != null)
          ca.emitLoad(JvmData.getVariable(symbol)) ;
        else if (JvmData.getField(symbol) != null) {
          ca.emitPushThis() ;
          ca.emitGetField(JvmData.getField(symbol)) ;
        }
        else
          System.out.println("InternalError: PrePopOperand()") ;
        // The index goes through PushOperand, so it can be a constant, a variable or another
        // array's element.
        PushOperand(ca, sop.index) ;
      }
      else {
        if (JvmData.getField(symbol) != null)
          ca.emitPushThis() ;
      }
    }
  }

  /**
   * Consumes the value PushOperand left and whatever PrePopOperand placed below it: an element
   * store for an indexed target, otherwise a store to the local or a putfield. A non-SymbolOperand
   * target emits nothing.
   */
  private void PopOperand(CodeAttr ca, Operand operand) {
    Symbol symbol ;
    SymbolOperand sop ;
    if (operand instanceof SymbolOperand) {
      sop = (SymbolOperand) operand ;
      symbol = sop.GetSymbol() ;
      if (sop.index != null) {
        // Array store
        ca.emitArrayStore(SymbolTypeToType(operand.GetType())) ;
      }
      else {
        if (JvmData.getVariable(symbol) != null)
          ca.emitStore(JvmData.getVariable(symbol)) ;
        else if (JvmData.getField(symbol) != null)
          ca.emitPutField(JvmData.getField(symbol)) ;
        else
          System.out.println("InternalError: PopOperand()") ;
      }
    }
  }

  /**
   * Walks every symbol table of the frame. Global mode makes fields and never touches ca, which is
   * why GenerateByteCode passes null; local mode makes locals in ca. Already bound symbols are
   * skipped, so a second call on the same frame declares nothing new. Hashtable enumeration order
   * is unspecified, so field and slot order follows no fixed pattern.
   */
  private void DeclareVariables(CodeAttr ca, FunctionFrame ff, boolean global) {
    Symbol symbol ;
    SymbolTable st ;
    Vector v ;

    v = ff.symbolTableList ;
    for (int j = 0 ; j < ff.symbolTableList.size() ; j++) {
      st = (SymbolTable) v.elementAt(j) ;
      for (Enumeration e = st.hashTable.elements() ; e.hasMoreElements() ; ){
        symbol = (Symbol) e.nextElement() ;
        if (global == true) {
          if (JvmData.getField(symbol) == null) {
            // In the global frame only VARIABLE and TEMP_VARIABLE symbols become fields. In a
            // function frame every symbol becomes a local, and symbols already bound, such as
            // parameters, are skipped.
            if ((symbol.GetSymbolClass() == SymbolClass.VARIABLE) || (symbol.GetSymbolClass() == SymbolClass.TEMP_VARIABLE))
              JvmData.setField(symbol, DeclareGlobal(symbol)) ;
          }
        }
        else {
          if (JvmData.getVariable(symbol) == null)
            JvmData.setVariable(symbol, DeclareLocal(ca, symbol)) ;
        }
      }
    }
  }

  // Stores 1 in operand3 if the comparison of operand1 and operand2 holds, otherwise 0
  private void GenerateRelationalTest(CodeAttr ca, Operand operand1, Operand operand2, Operand operand3, int bytecode) {
    // Labels are tied to currentMethod, so this is only called after an ENTRY has started a
    // method.
    Label l1 = new Label(currentMethod) ;
    Label l2 = new Label(currentMethod) ;
    PrePopOperand(ca, operand3) ;
    PushOperand(ca, operand1) ;
    PushOperand(ca, operand2) ;
    // Only op1's type is checked, so both operands have to be strings together; "apple" LT
    // "banana" gives a negative compareTo, which is less than 0, so 1 is stored.
    if (operand1.GetType() == SymbolType.STRING) {
      // Strings compare by content: compareTo's result against 0
      ca.emitInvokeVirtual(stringClass.getDeclaredMethod("compareTo", new Type[] { Type.string_type })) ;
      ca.emitPushInt(0) ;
    }
    // Jumps to l1 when the condition holds; gnu.bytecode chooses the compare form from the two
    // values on the stack.
    ca.emitGotoIfCompare2(l1, bytecode) ;
    // Fall-through path: the condition failed, so 0 is pushed and the 1 is skipped.
    ca.emitPushInt(0) ;
    ca.emitGoto(l2) ;
    l1.define(ca) ;
    ca.emitPushInt(1) ;
    // Both paths reach l2 with one int on the stack, which PopOperand then stores in op3.
    l2.define(ca) ;
    PopOperand(ca, operand3) ;
  }

  // Pushes 1 if the operand is not 0, otherwise 0, in the operand's type (int or long)
  private void PushTruth(CodeAttr ca, Operand operand) {
    // 0 and 1 are pushed in the operand's own type, so a long operand yields 0L or 1L and the XOR
    // or AND that follows stays in long; an int 5 yields 1 and an int 0 yields 0.
    Type type = SymbolTypeToType(operand.GetType()) ;
    Label l1 = new Label(currentMethod) ;
    Label l2 = new Label(currentMethod) ;
    PushOperand(ca, operand) ;
    ca.emitPushConstant(0, type) ;
    ca.emitGotoIfCompare2(l1, 153) ;
    ca.emitPushConstant(1, type) ;
    ca.emitGoto(l2) ;
    l1.define(ca) ;
    ca.emitPushConstant(0, type) ;
    l2.define(ca) ;
  }

  /**
   * Prints a class's methods, each as return type, name and parameter types run together with no
   * separators.
   */
  private void DumpMethods(ClassType ct) {
    String name ;
    Method m ;
    Type type ;

    System.out.println("DumpMethods: " + ct) ;
    System.out.println("NumMethods: " + ct.getMethodCount()) ;
    for (m = ct.getMethods() ; m != null ; m = m.getNext()) {
      name = m.getName() ;
      type = m.getReturnType() ;
      Type[] t = m.getParameterTypes() ;
      System.out.print(type + name) ;
      for (int j = 0 ; j < t.length ; j++)
      	System.out.print(t[j]) ;
      System.out.println("") ;
    }
  }

  /**
   * Makes one pass over the instruction list: globals become fields first, library methods for
   * conversion and concatenation are looked up, then each instruction is emitted into the CodeAttr
   * of the most recent ENTRY. ca starts null, so code can only be emitted once the first ENTRY has
   * set it. Labels are created on first use, by LABEL or a branch, so forward jumps work. The
   * constructor gets its return at the end.
   */
  private void GenerateByteCode(BlitzProgram program) {
    Symbol symbol ;
    Operand op1 ;
    Operand op2 ;
    Operand op3 ;
    ArgList al ;
    CodeAttr ca ;
    ca = null ;
    Label label ;
    Method integerToString ;
  	Method longToString ;
  	Method floatToString ;
  	Method doubleToString ;
  	Method stringBufferInit ;
  	Method stringBufferAppend ;
  	Method stringBufferToString ;
  	Type[] pt ;
   	BlitzInstruction inst ;

    FunctionFrame globalFunctionFrame = program.GetGlobalFunctionFrame() ;

    // Declare global variables
    DeclareVariables(ca, globalFunctionFrame, true) ;

    // constantPool is read only by DumpConstantPool.
    constantPool = quickFireClassType.getConstants() ;

    // Get handle on strings and strings buffer
    integerClass = ClassType.make("java.lang.Integer") ;
    longClass = ClassType.make("java.lang.Long") ;
    floatClass = ClassType.make("java.lang.Float") ;
    doubleClass = ClassType.make("java.lang.Double") ;
    stringClass = ClassType.make("java.lang.String") ;
    stringBufferClass = ClassType.make("java.lang.StringBuffer") ;

    // Each lookup sets pt's single entry first to pick the static toString overload for that
    // primitive.
    pt = new Type[1] ;
    pt[0] = Type.int_type ;
    integerToString = integerClass.getMethod("toString", pt) ;
    pt[0] = Type.long_type ;
    longToString = longClass.getMethod("toString", pt) ;
    pt[0] = Type.float_type ;
    floatToString = floatClass.getMethod("toString", pt) ;
    pt[0] = Type.double_type ;
    doubleToString = doubleClass.getMethod("toString", pt) ;
    // The no-argument StringBuffer constructor, used by ADDS3.
    stringBufferInit = stringBufferClass.getDeclaredMethod("<init>", 0);
    pt[0] = Type.string_type ;
    // Named with its return type: a lookup by arguments alone may find the bridge that returns
    // AbstractStringBuilder, which the next append cannot be called on.
    stringBufferAppend = stringBufferClass.addMethod("append", Access.PUBLIC, pt, stringBufferClass) ;
    stringBufferToString = stringBufferClass.getMethod("toString", apply0args);

    // Generate code for each instruction in the tuple list
    for (inst=program.first;inst!=null;inst=inst.next) {
      op1 = inst.operand1 ;
      op2 = inst.operand2 ;
      op3 = inst.operand3 ;
      switch(inst.opcode) {
        // The label may already exist from an earlier forward branch; defining it here fixes its
        // position in the current method.
        case Opcode.LABEL:
          if (op1 instanceof SymbolOperand) {
            symbol = ((SymbolOperand)op1).GetSymbol() ;
            if (JvmData.getLabel(symbol) == null)
              JvmData.setLabel(symbol, new Label(currentMethod)) ;
            label = JvmData.getLabel(symbol) ;
            label.define(ca);
          } break ;
        case Opcode.MOVEI:
        case Opcode.MOVEL:
        case Opcode.MOVEF:
        case Opcode.MOVED:
        case Opcode.MOVES:
        case Opcode.MOVEO:
          // The MOVE cases copy op1 into op2 with no conversion, so both must already have the same
          // type.
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          PopOperand(ca, op2) ;
          break ;
        // Three-operand arithmetic stores op1 op op2 in op3. PrePopOperand on op3 comes first so
        // an array or object target sits below both inputs: a[i] = x + y emits a, i, x, y, an add
        // and an element store.
        case Opcode.ADDI3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitAdd(Type.int_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.ADDL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitAdd(Type.long_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.ADDF3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitAdd(Type.float_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.ADDD3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitAdd(Type.double_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.ADDS3:
          // String concatenation through a StringBuffer
          PrePopOperand(ca, op3) ;
          // new, dup and the constructor call leave one initialised buffer; each append returns
          // the buffer, keeping it on the stack for the next call, so "ab" plus "cd" appends twice
          // and toString gives "abcd".
          ca.emitNew(stringBufferClass) ;
          ca.emitDup() ;
          ca.emitInvokeSpecial(stringBufferInit) ;
          PushOperand(ca, op1) ;
          ca.emitInvokeVirtual(stringBufferAppend) ;
          PushOperand(ca, op2) ;
          ca.emitInvokeVirtual(stringBufferAppend) ;
          ca.emitInvokeVirtual(stringBufferToString) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.SUBI3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitSub(Type.int_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.SUBL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitSub(Type.long_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.SUBF3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitSub(Type.float_type) ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.SUBD3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitSub(Type.double_type) ;
          PopOperand(ca, op3) ;
          break ;
        // emitMul takes no type; gnu.bytecode reads it from the stack, so one case covers all four
        // widths.
        case Opcode.MULI3:
        case Opcode.MULL3:
        case Opcode.MULF3:
        case Opcode.MULD3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitMul() ;
          PopOperand(ca, op3) ;
          break ;
        // Integer division by zero throws ArithmeticException at run time; float and double
        // division give infinity or NaN.
        case Opcode.DIVI3:
        case Opcode.DIVL3:
        case Opcode.DIVF3:
        case Opcode.DIVD3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitDiv() ;
          PopOperand(ca, op3) ;
          break ;
        // The remainder takes the sign of the dividend: -7 MOD 3 is -1.
        case Opcode.MODI3:
        case Opcode.MODL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitRem() ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.CVTIL:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          // Conversions read op1 and write op2. The source and target types are fixed by the
          // opcode, as is the toString overload called in CVTIS, CVTLS, CVTFS and CVTDS.
          ca.emitConvert(Type.int_type, Type.long_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTIF:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.int_type, Type.float_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTID:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.int_type, Type.double_type) ;
          PopOperand(ca, op2) ;
          break ;
        // Integer.toString(int) is static, so emitInvoke takes the int off the stack and leaves a
        // String.
        case Opcode.CVTIS:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitInvoke(integerToString) ;
          PopOperand(ca, op2) ;
          break ;
        // Long to int keeps the low 32 bits: 4294967297L becomes 1.
        case Opcode.CVTLI:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.long_type, Type.int_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTLF:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.long_type, Type.float_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTLD:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.long_type, Type.double_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTLS:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitInvoke(longToString) ;
          PopOperand(ca, op2) ;
          break ;
        // Float and double to int or long truncate toward zero, NaN gives 0 and out-of-range
        // values saturate: 3.9F becomes 3 and -3.9F becomes -3.
        case Opcode.CVTFI:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.float_type, Type.int_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTFL:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.float_type, Type.long_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTFD:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.float_type, Type.double_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTFS:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitInvoke(floatToString) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTDI:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.double_type, Type.int_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTDL:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.double_type, Type.long_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTDF:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitConvert(Type.double_type, Type.float_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.CVTDS:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitInvoke(doubleToString) ;
          PopOperand(ca, op2) ;
          break ;
        // Complement is computed as -1 XOR value: 5 becomes -6.
        case Opcode.BITCOMPI2:
          PrePopOperand(ca, op2) ;
          ca.emitPushInt(-1) ;
          PushOperand(ca, op1) ;
          ca.emitXOr() ;
          PopOperand(ca, op2) ;
          break ;
        // The mask is a long -1 so both XOR inputs are long.
        case Opcode.BITCOMPL2:
          PrePopOperand(ca, op2) ;
          ca.emitPushLong(-1L) ;
          PushOperand(ca, op1) ;
          ca.emitXOr() ;
          PopOperand(ca, op2) ;
          break ;
        // emitAnd, emitIOr and emitXOr also take their type from the stack, so one case serves int
        // and long.
        case Opcode.BITANDI3:
        case Opcode.BITANDL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitAnd() ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.BITORI3:
        case Opcode.BITORL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitIOr() ;
          PopOperand(ca, op3) ;
          break ;
        case Opcode.BITXORI3:
        case Opcode.BITXORL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          ca.emitXOr() ;
          PopOperand(ca, op3) ;
          break ;
        // The JVM uses only the low 5 bits of an int shift count and the low 6 bits for a long, so
        // an int shifted left by 33 moves by 1.
        case Opcode.LSHIFTI3:
        case Opcode.LSHIFTL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          // The JVM takes an int shift count, also for a long value
          if (op2.GetType() == SymbolType.LONG) ca.emitConvert(Type.long_type, Type.int_type) ;
          ca.emitShl() ;
          PopOperand(ca, op3) ;
          break ;
        // RSHIFT emits the unsigned shift, filling with zeros: -8 shifted right by 1 as an int
        // gives 2147483644.
        case Opcode.RSHIFTI3:
        case Opcode.RSHIFTL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          if (op2.GetType() == SymbolType.LONG) ca.emitConvert(Type.long_type, Type.int_type) ;
          ca.emitUshr() ;
          PopOperand(ca, op3) ;
          break ;
        // RXSHIFT emits the sign-extending shift: -8 shifted right by 1 gives -4.
        case Opcode.RXSHIFTI3:
        case Opcode.RXSHIFTL3:
          PrePopOperand(ca, op3) ;
          PushOperand(ca, op1) ;
          PushOperand(ca, op2) ;
          if (op2.GetType() == SymbolType.LONG) ca.emitConvert(Type.long_type, Type.int_type) ;
          ca.emitShr() ;
          PopOperand(ca, op3) ;
          break ;
        // Each relational opcode passes the branch opcode for its condition; op3 always receives
        // an int 0 or 1.
        case Opcode.EQ:
          GenerateRelationalTest(ca, op1, op2, op3, 153) ;
          break ;
        case Opcode.NE:
          GenerateRelationalTest(ca, op1, op2, op3, 154) ;
          break ;
        case Opcode.LT:
          GenerateRelationalTest(ca, op1, op2, op3, 155) ;
          break ;
        case Opcode.LE:
          GenerateRelationalTest(ca, op1, op2, op3, 158) ;
          break ;
        case Opcode.GT:
          GenerateRelationalTest(ca, op1, op2, op3, 157) ;
          break ;
        case Opcode.GE:
          GenerateRelationalTest(ca, op1, op2, op3, 156) ;
          break ;
        case Opcode.LOGNOTI2:
          // Computes 1 ^ (value != 0)
          PrePopOperand(ca, op2) ;
          // Value 7 makes PushTruth push 1 and 1 ^ 1 = 0; value 0 gives 1 ^ 0 = 1.
          ca.emitPushInt(1) ;
          PushTruth(ca, op1) ;
          ca.emitXOr() ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.LOGNOTL2:
          PrePopOperand(ca, op2) ;
          ca.emitPushLong(1L) ;
          PushTruth(ca, op1) ;
          ca.emitXOr() ;
          PopOperand(ca, op2) ;
          break ;
        // Both sides are always evaluated; turning each into 0 or 1 first makes the bitwise AND
        // logical, so 2 and 4 give 1 & 1 = 1 where 2 & 4 would be 0.
        case Opcode.LOGANDI3:
        case Opcode.LOGANDL3:
          PrePopOperand(ca, op3) ;
          PushTruth(ca, op1) ;
          PushTruth(ca, op2) ;
          ca.emitAnd() ;
          PopOperand(ca, op3) ;
          break ;
        // Same normalisation for OR; two 0/1 values OR to 0 only when both are 0.
        case Opcode.LOGORI3:
        case Opcode.LOGORL3:
          PrePopOperand(ca, op3) ;
          PushTruth(ca, op1) ;
          PushTruth(ca, op2) ;
          ca.emitIOr() ;
          PopOperand(ca, op3) ;
          break ;
        // emitPrimop is given a per-width opcode number, an operand count of 1 and the result
        // type, popping one value and pushing one.
        case Opcode.UMINUSI2:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitPrimop(116, 1, Type.int_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.UMINUSL2:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitPrimop(117, 1, Type.long_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.UMINUSF2:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitPrimop(118, 1, Type.float_type) ;
          PopOperand(ca, op2) ;
          break ;
        case Opcode.UMINUSD2:
          PrePopOperand(ca, op2) ;
          PushOperand(ca, op1) ;
          ca.emitPrimop(119, 1, Type.double_type) ;
          PopOperand(ca, op2) ;
          break ;
        // A forward jump creates the label here; the matching LABEL instruction later defines its
        // position in the same method.
        case Opcode.BRANCHALWAYS:
          if (op1 instanceof SymbolOperand) {
            symbol = ((SymbolOperand)op1).GetSymbol() ;
            if (JvmData.getLabel(symbol) == null)
              JvmData.setLabel(symbol, new Label(currentMethod)) ;
            label = JvmData.getLabel(symbol) ;
            ca.emitGoto(label) ;
          } break ;
        // The condition is compared with a zero of its own type, so a long, float or double flag
        // needs no conversion first.
        case Opcode.BRANCHTRUE:
          PushOperand(ca, op1) ;
          if (op2 instanceof SymbolOperand) {
            symbol = ((SymbolOperand)op2).GetSymbol() ;
            if (JvmData.getLabel(symbol) == null)
              JvmData.setLabel(symbol, new Label(currentMethod)) ;
            label = JvmData.getLabel(symbol) ;
            // The jump is taken when the condition (int, long, float or double) is nonzero.
            ca.emitPushConstant(0, SymbolTypeToType(op1.GetType())) ;
            ca.emitGotoIfCompare2(label, 154) ;
          } break ;
        case Opcode.BRANCHFALSE:
          PushOperand(ca, op1) ;
          if (op2 instanceof SymbolOperand) {
            symbol = ((SymbolOperand)op2).GetSymbol() ;
            if (JvmData.getLabel(symbol) == null)
              JvmData.setLabel(symbol, new Label(currentMethod)) ;
            label = JvmData.getLabel(symbol) ;
            // The jump is taken when the condition is zero.
            ca.emitPushConstant(0, SymbolTypeToType(op1.GetType())) ;
            ca.emitGotoIfCompare2(label, 153) ;
          } break ;
        // Starts a new public method for the function and makes it the target of every following
        // instruction until the next ENTRY. The previous method's code is left as emitted, so each
        // function has to end in its own RETURN.
        case Opcode.ENTRY: {
            // Function definition
            symbol = op1.GetSymbol() ;
            String methName = symbol.GetSymbolName() ;
          	Type returnType ;
          	// The return type comes from op1's type with the same mapping as DeclareLocal, and
          	// void for any other code.
          	switch (op1.GetType()) {
              case SymbolType.INTEGER: returnType = Type.int_type ; break ;
              case SymbolType.LONG: returnType = Type.long_type ; break ;
              case SymbolType.FLOAT: returnType = Type.float_type ; break ;
              case SymbolType.DOUBLE: returnType = Type.double_type ; break ;
              case SymbolType.STRING: returnType = Type.string_type ; break ;
              case SymbolType.INTEGER_ARRAY: returnType = new ArrayType(Type.int_type) ; break ;
              case SymbolType.LONG_ARRAY: returnType = new ArrayType(Type.long_type) ; break ;
              case SymbolType.FLOAT_ARRAY: returnType = new ArrayType(Type.float_type) ; break ;
              case SymbolType.DOUBLE_ARRAY: returnType = new ArrayType(Type.double_type) ; break ;
              case SymbolType.STRING_ARRAY: returnType = new ArrayType(Type.string_type) ; break ;
              default: returnType = Type.void_type ; break ;
            }

            Type parameterTypes[] ;

            Vector parameterList = symbol.argList ;
            int sizeParameterList = parameterList.size() ;
            if (sizeParameterList > 0) {
            	parameterTypes = new Type[sizeParameterList] ;
            	for (int i = 0 ; i < sizeParameterList ; i++) {
            		Operand operand = (Operand) parameterList.elementAt(i) ;
                if (operand instanceof SymbolOperand) {
                	switch (operand.GetType()) {
                    case SymbolType.INTEGER: parameterTypes[i] = Type.int_type ; break ;
                    case SymbolType.LONG: parameterTypes[i] = Type.long_type ; break ;
                    case SymbolType.FLOAT: parameterTypes[i] = Type.float_type ; break ;
                    case SymbolType.DOUBLE: parameterTypes[i] = Type.double_type ; break ;
                    case SymbolType.STRING: parameterTypes[i] = Type.string_type ; break ;
                    case SymbolType.INTEGER_ARRAY: parameterTypes[i] = new ArrayType(Type.int_type) ; break ;
                    case SymbolType.LONG_ARRAY: parameterTypes[i] = new ArrayType(Type.long_type) ; break ;
                    case SymbolType.FLOAT_ARRAY: parameterTypes[i] = new ArrayType(Type.float_type) ; break ;
                    case SymbolType.DOUBLE_ARRAY: parameterTypes[i] = new ArrayType(Type.double_type) ; break ;
                    case SymbolType.STRING_ARRAY: parameterTypes[i] = new ArrayType(Type.string_type) ; break ;
                  }
                }
            	}
            }
            else {
              // A function without parameters uses the shared empty type array.
              parameterTypes = apply0args ;
            }

            // Access.PUBLIC without Access.STATIC makes each function a public instance method.
            // This is why CALL pushes this before the arguments. Labels created from
            // here on belong to this method.
            currentMethod = quickFireClassType.addMethod(methName, Access.PUBLIC, parameterTypes, returnType) ;
            JvmData.setMethod(symbol, currentMethod) ;
            // From here ca and currentMethod both refer to this function.
            ca = currentMethod.startCode() ;
            parameterList = symbol.argList ;
          	// Parameters are bound to argument 1, 2 and so on because slot 0 is this: f(a, b)
          	// binds a to argument 1 and b to argument 2.
          	for (int i = 0 ; i < parameterList.size() ; i++) {
              op1 = (Operand) parameterList.elementAt(i) ;
              if (op1 instanceof SymbolOperand) {
                symbol = ((SymbolOperand)op1).GetSymbol() ;
                if (JvmData.getVariable(symbol) == null) {
                  // Binding parameters before DeclareVariables makes that call skip them, so they
                  // keep the caller's values instead of being zeroed.
                  JvmData.setVariable(symbol, ca.getArg(i + 1)) ;
                }
                else {
                  // A symbol already bound keeps its earlier binding; only this message is
                  // printed.
                  System.out.println("Internal Error: Parameter already defined!") ;
                }
              }
            }
            // Declare local variables
            DeclareVariables(ca, op3.GetFunctionFrame(), false) ;
          } break ;
        // op3 is the optional result target; its PrePopOperand comes before this and the arguments
        // so the result lands above its array or object.
        case Opcode.CALL:
          if (op3 != null) PrePopOperand(ca, op3) ;

          al = op2.GetArgList() ;
          ca.emitPushThis() ;
          // Do normal handling of arguments
          for (int j = 0 ; j <  al.argList.size() ; j++) PushOperand(ca, (Operand) al.argList.elementAt(j)) ;

          // The call target is this, pushed before the arguments. The symbol gets its method only
          // when ENTRY processes the definition, so that definition is expected earlier in the
          // instruction list.
          ca.emitInvokeVirtual(JvmData.getMethod(op1.GetSymbol())) ;

          // Stores the returned value in op3.
          if (op3 != null) PopOperand(ca, op3) ;
          break ;
        case Opcode.RETURN: {
            if (op2 != null) {
              // Only type codes below STRING are converted: returning an INTEGER operand from a
              // DOUBLE function pushes the int and widens it to double.
              PushOperand(ca, op2) ;
              // A number is converted to the function's type, as the interpreter does on use
              if (op2.GetType() < SymbolType.STRING) ca.emitConvert(SymbolTypeToType(op2.GetType()), currentMethod.getReturnType()) ;
            }
            // emitReturn picks the return instruction from the current method's return type, and a
            // plain return when no value was pushed.
            ca.emitReturn() ;
          } break ;
        // Works like CALL but with this.runtime as the receiver, so the method bound by
        // InstallSystemCalls runs on the object given to setRuntime; ExecuteByteCode sets it
        // before calling main.
        case Opcode.SYSCALL:
          if (op3 != null) PrePopOperand(ca, op3) ;

          al = op2.GetArgList() ;
          // Push the runtime object as the call target
          ca.emitPushThis() ;
          ca.emitGetField(runtimeField) ;
          // Do normal handling of arguments
          for (int j = 0 ; j <  al.argList.size() ; j++) PushOperand(ca, (Operand) al.argList.elementAt(j)) ;
          ca.emitInvokeVirtual(JvmData.getMethod(op1.GetSymbol())) ;

          if (op3 != null) PopOperand(ca, op3) ;
          break ;
        // Opcodes not listed emit nothing.
        default:
          break;
      }
    }
    // Constructor must end with a return in JVM
    constructorCodeAttr.emitReturn() ;

  }
 
 
 
  // Private fields
  private Type apply0args[] = Type.typeArray0 ;
  /**
   * Library classes looked up in GenerateByteCode for number-to-string conversion, string
   * comparison and concatenation.
   */
  private ClassType integerClass ;
  private ClassType longClass ;
  private ClassType floatClass ;
  private ClassType doubleClass ;
  private ClassType stringClass ;
  private ClassType stringBufferClass ;
  /**
   * JvmBase, read back in GenerateProgram so the constructor can call its no-argument constructor.
   */
  private ClassType superClass ;
  /**
   * The class being generated, replaced on every GenerateProgram call.
   */
  private ClassType quickFireClassType ;
  private ConstantPool constantPool ;
  /**
   * The method that new Labels and RETURN conversions refer to; null until the first ENTRY.
   */
  private Method currentMethod ;
  /**
   * Constructor body, left open from GenerateConstructor until the end of GenerateByteCode.
   */
  private CodeAttr constructorCodeAttr ;
  /**
   * The runtime field that SYSCALL reads as its call target, created by GenerateSetRuntime.
   */
  private Field runtimeField ;
  
}
