package uk.co.symevio.QuickFire.Compiler;

import java.util.Vector;

/*
 * Defines a frame of reference for executing a function. A
 * frame of reference is a set of symbol tables.
 */
public class FunctionFrame {

    /*
     * Defines the vector of symbol tables used by the function.
     */
    Vector symbolTableList;


    /*
     * Constructor for this class. Used to build a functionFrame from
     * a pre existing vector of symbolTable's.
     */
    FunctionFrame(Vector symbolTableList) {
        // The vector is kept, not copied, and each table's owner is set to this frame, replacing
        // any earlier owner.
        this.symbolTableList = symbolTableList;
        int size = symbolTableList.size();
        // Every element must be a SymbolTable, or the cast throws ClassCastException.
        for (int i=0; i < size; i++) {
            ((SymbolTable)symbolTableList.elementAt(i)).owner = this; 
        }
    }

    /*
     * Constructor for this class. Builds an empty functionFrame.
     */
    FunctionFrame() {
        symbolTableList = new Vector();
    }

    /*
     * Called to add a symbol table to the list of symbol tables which
     * make up this function frame.
     */
    void AddSymbolTable(SymbolTable symbolTable) {
        symbolTableList.addElement(symbolTable);
        // The table's owner is reassigned even if it already belongs to another frame.
        symbolTable.owner = this; 
    }

    void Dump() {
        int size = symbolTableList.size();
        for (int i=0; i < size; i++) {
            ((SymbolTable)symbolTableList.elementAt(i)).Dump(); 
        }
    }
}
