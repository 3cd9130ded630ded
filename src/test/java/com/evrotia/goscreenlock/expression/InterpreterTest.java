/*
 * Unit tests of Interpreter.evaluate, covering the value types it returns, operator precedence,
 * the word operators (-gt, -and, -sn and the like) and scripts that must throw ScriptException.
 */
package com.evrotia.goscreenlock.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InterpreterTest {

    /**
     * JUnit creates a new test object for each test method, so each test gets its own Interpreter.
     */
    private final Interpreter interpreter = new Interpreter();

    private Object eval(String script) throws ScriptException {
        return interpreter.evaluate(script);
    }

    @Test
    public void evaluatesLiteralsArithmeticAndPrecedence() throws ScriptException {
        // Integer literals come back as Integer, but +, - and * on them give Float (7f, -3f).
        // Modulo and unary minus stay Integer.
        assertEquals(42, eval("42"));
        assertEquals(31, eval("0x1F"));
        assertEquals(2.5f, eval("2.5"));
        assertEquals(true, eval("true"));
        assertEquals("it's", eval("\"it's\""));
        assertEquals(7f, eval("1 + 2 * 3"));
        assertEquals(9f, eval("(1 + 2) * 3"));
        assertEquals(1, eval("7 % 3"));
        assertEquals(-3f, eval("2-5"));
        assertEquals(-5, eval("-5"));
        // When one side of + is a string, the result is the two joined.
        assertEquals("a1", eval("'a' + 1"));
        // $(name) evaluates to the name inside it, both on its own and inside a double-quoted
        // string.
        assertEquals("name", eval("$(name)"));
        assertEquals("x=v", eval("\"x=$(v)\""));
    }

    @Test
    public void evaluatesComparisonsAndLogic() throws ScriptException {
        assertEquals(true, eval("3 > 2 && 2 >= 2"));
        assertEquals(true, eval("1 != 2"));
        assertEquals(false, eval("!true"));
        assertEquals(true, eval("!(1 == 2) || false"));
        assertEquals(true, eval("'b' > 'a'"));
        assertEquals(true, eval("3 -gt 2 -and 2 -le 2"));
        assertEquals(true, eval("1 -ne 2 -or 1 -eq 2"));
        assertEquals(true, eval("-not false"));
        assertEquals(true, eval("-sn 'x'"));
        assertEquals(true, eval("-sz ''"));
        assertEquals(false, eval("1 -lt 1 -or 2 -ge 3"));
    }

    @Test
    public void malformedScriptsThrow() {
        // The cases cover a cut-off expression, an unbalanced bracket, an unknown identifier, two
        // adjacent values, division by zero, mixed types in logic and comparison, modulo with a
        // float, and an integer literal too large for int.
        for (String script : new String[] {"1 +", "(1 + 2", "foo", "1 2", "1 / 0", "true && 1",
                "\"$x\"", "1 > 'a'", "5 % 2.0", "2.5 % 2", "2 / 'a'", "'a' % 2", "99999999999"}) {
            try {
                eval(script);
                fail("no ScriptException for " + script);
            } catch (ScriptException expected) {
            }
        }
    }
}
