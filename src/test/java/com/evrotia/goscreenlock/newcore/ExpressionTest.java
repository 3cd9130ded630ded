/*
 * Tests the expression language used by manifest themes: text is parsed with Expression.parse and
 * evaluated against a DataContext, either as a number or as a string. Before each test, three
 * variables are set: #n to 4, #clock.hour to 7 (an object name plus a property) and the string @s
 * to "hello". The tests cover precedence and associativity, the built-in functions, how strings
 * convert to numbers, FormattedText, and what happens on blank or unknown input.
 */
package com.evrotia.goscreenlock.newcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;
import com.evrotia.goscreenlock.newcore.engine.FormattedText;
import com.evrotia.goscreenlock.newcore.engine.SettingBinding;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: manifest-theme expressions, as elements parse and evaluate them. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with a fresh context.
     */
    private final DataContext data = new DataContext();

    @Before
    public void variables() {
        new ExpressionEvaluator("n", data).setValue(4);
        // The two-name constructor sets the variable that expressions write as #clock.hour.
        new ExpressionEvaluator("clock", "hour", data).setValue(7);
        new SettingBinding("s", data).setValue("hello");
    }

    private double num(String text) {
        return Expression.parse(text).evaluate(data);
    }

    private String str(String text) {
        return Expression.parse(text).evaluateAsString(data);
    }

    @Test
    public void evaluatesWhatIsWritten() {
        // (1+2)*4 = 12, and max(7,10) = 10, so the result is 22.
        assertEquals(22, num("(1+2)*#n+max(#clock.hour,10)"), 0);
        assertEquals("big", str("ifelse(gt(#n,3),'big','small')"));
        assertEquals("hello", str("@s"));
    }

    @Test
    public void operatorsBindAsInArithmetic() {
        assertEquals(7, num("1+2*3"), 0);
        // Left-associative: (8-3)-2 = 3 and (12/3)/2 = 2, not 7 and 8.
        assertEquals(3, num("8-3-2"), 0);
        assertEquals(2, num("12/3/2"), 0);
        assertEquals(1, num("7%3"), 0);
        assertEquals(-3, num("-5+2"), 0);
        assertEquals(-9, num("-(1+2)*3"), 0);
        assertEquals(6, num("2*(#n-1)"), 0);
        // Dividing by zero follows double arithmetic and yields infinity rather than throwing.
        assertEquals(Double.POSITIVE_INFINITY, num("#n/0"), 0);
    }

    @Test
    public void functions() {
        assertEquals(5, num("min(1,2)+sqrt(16)"), 0);
        assertEquals(3, num("abs(-3)"), 0);
        assertEquals(0, num("sin(0)+tan(0)+asin(0)+atan(0)+sinh(0)"), 1e-9);
        assertEquals(2, num("cos(0)+cosh(0)"), 1e-9);
        assertEquals(0, num("acos(1)"), 1e-9);
        assertEquals(3, num("len(-12)"), 0);
        assertEquals(4, num("digit(345,1)"), 0);
        assertEquals(2, num("round(2.7)"), 0);
        // In doubles 0.1+0.2 is not exactly 0.3, yet eq returns 1.
        assertEquals(1, num("eq(0.1+0.2,0.3)"), 0);
        assertEquals(0, num("ne(1,1)"), 0);
        assertEquals(2, num("ge(2,2)+lt(1,2)-le(3,2)"), 0);
        assertEquals(1, num("not(0)"), 0);
        // Any nonzero value counts as true, so not of -3 is 0.
        assertEquals(0, num("not(-3)"), 0);
        // ifelse takes condition/value pairs: 0 is false, eq(#n,4) is true and selects 8, and 9 is
        // the fallback.
        assertEquals(8, num("ifelse(0,1,eq(#n,4),8,9)"), 0);
        assertEquals(1, num("isnull(#undefined)"), 0);
    }

    @Test
    public void stringsAndVariables() {
        assertEquals("txt", str("'txt'"));
        // The string "hello" evaluates to 0 as a number.
        assertEquals(0, num("@s"), 0);
        assertEquals("4", str("#n"));
        assertEquals("small", str("ifelse(lt(#n,3),'big','small')"));
        // #n reads as "4" on its own, but FormattedText passes numbers as doubles, so %s prints
        // "4.0".
        assertEquals("4.0-7.0", new FormattedText("", "%s-%s", "(#n,#clock.hour)").formatText(data));
    }

    @Test
    public void errors() {
        // Blank text parses to null; an unknown function gives 0 as a number and null as a string,
        // and max with one argument gives 0.
        assertNull(Expression.parse("   "));
        assertEquals(0, num("foo(1)"), 0);
        assertNull(str("foo(1)"));
        assertEquals(0, num("max(1)"), 0);
    }
}
