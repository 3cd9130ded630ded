/*
 * Evaluates the theme XML's expression attribute and publishes the result under this element's id.
 * A type of "string" publishes through a SettingBinding; any other type publishes a number through
 * an ExpressionEvaluator. The element draws nothing. update evaluates again on each call unless
 * const is true, while onHide always evaluates, so a constant element is computed only when it is
 * hidden.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Canvas;

import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;
import com.evrotia.goscreenlock.newcore.engine.SettingBinding;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

public final class ExpressionElement extends BaseComponent {

    private Expression expression;
    private boolean stringType;
    private boolean constant;
    private SettingBinding stringValue;
    private ExpressionEvaluator numberValue;

    public ExpressionElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);

        // With no XML element, expression stays null, so evaluate returns without doing anything.
        if (element == null) {
            return;
        }

        expression = Expression.parse(element.getAttribute("expression"));
        String type = element.getAttribute("type");
        stringType = "string".equalsIgnoreCase(type);
        // parseBoolean gives true only for "true" in any case, so a missing const attribute means
        // the value is re-evaluated on each update.
        constant = Boolean.parseBoolean(element.getAttribute("const"));

        // Only the binding that matches stringType is created, and evaluate picks the same branch,
        // so the other field is never touched.
        if (stringType) {
            stringValue = new SettingBinding(id,
                    themeContext.expressionContext);
        } else {
            numberValue = new ExpressionEvaluator(id,
                    themeContext.expressionContext);
        }
    }

    private void evaluate() {
        if (expression == null) {
            return;
        }

        if (stringType) {
            String value = expression
                    .evaluateAsString(themeContext.expressionContext);
            stringValue.setValue(value);
        } else {
            // When the numeric expression is undefined, setValue is skipped and the previously
            // published number stays in place.
            if (!expression.isUndefined(themeContext.expressionContext)) {
                Double value = expression
                        .evaluate(themeContext.expressionContext);
                numberValue.setValue(value);
            }
        }
    }

    @Override
    public final void update(long currentTime) {
        if (!constant) {
            evaluate();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void onHide() {
        evaluate();
    }

}
