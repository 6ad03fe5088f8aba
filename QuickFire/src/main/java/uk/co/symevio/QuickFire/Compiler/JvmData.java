/*
 * Attaches gnu.bytecode back-end objects to compiler symbols. Each Symbol gets one JvmData holder,
 * created on first use and kept in its backendObject slot. The static setters and getters each
 * read or write one of its four slots. A getter called before its matching setter returns null
 * rather than failing.
 */
package uk.co.symevio.QuickFire.Compiler;

import gnu.bytecode.Field;
import gnu.bytecode.Label;
import gnu.bytecode.Method;
import gnu.bytecode.Variable;

class JvmData {

    private Method method;
    private Variable variable;
    private Field field;
    private Label label;

    /**
     * Any get or set call on a fresh symbol creates the holder first. If backendObject already
     * holds some other kind of object, the cast throws ClassCastException.
     */
    static JvmData getJvmData(Symbol symbol) {
        if (symbol.backendObject == null) {
            symbol.backendObject = new JvmData();
        }
        return (JvmData)symbol.backendObject;
    }

    static void setMethod(Symbol symbol, Method method) {
        getJvmData(symbol).method = method;
    }

    static void setVariable(Symbol symbol, Variable variable) {
        getJvmData(symbol).variable = variable;
    }

    static void setField(Symbol symbol, Field field) {
        getJvmData(symbol).field = field;
    }

    static void setLabel(Symbol symbol, Label label) {
        getJvmData(symbol).label = label;
    }

    static Method getMethod(Symbol symbol) {
        return getJvmData(symbol).method;
    }

    static Variable getVariable(Symbol symbol) {
        return getJvmData(symbol).variable;
    }

    static Field getField(Symbol symbol) {
        return getJvmData(symbol).field;
    }

    static Label getLabel(Symbol symbol) {
        return getJvmData(symbol).label;
    }

}
