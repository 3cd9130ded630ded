/*
 * Produces display text either as a literal, from a named variable, or by filling a format string
 * with the values of parameter expressions. The constructor turns a leading single "@" in text or
 * format into an ExpressionSource and clears the literal, while "@@" is reduced to a literal "@".
 * formatText first resolves the format, and when it is non-empty and parameters exist, evaluates
 * each TextPart into args and calls String.format. Otherwise it falls back to the text variable or
 * the literal. Each SettingBinding is created lazily with the context of the first call and reused
 * afterwards.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.text.TextUtils;

import java.util.IllegalFormatException;

/**
 * Text that is either fixed or produced from a format string filled with the values
 * of parameter expressions. A text or format starting with a single "@" names a
 * variable whose value is used instead; "@@" stands for a literal "@".
 */
public final class FormattedText {
    private String rawText;

    private String rawFormat;

    private SettingBinding textBinding;

    private SettingBinding formatBinding;

    private ExpressionSource textSource;

    private ExpressionSource formatSource;

    private TextPart[] parts;

    /**
     * A single array reused across calls and overwritten on every format, sized to parts.
     */
    private Object[] args;

    /**
     * With no format and no parameters, formatText always returns the text or its variable value.
     */
    public FormattedText(String text) {
        this(text, "", "");
    }

    public FormattedText(String text, String format, String parameters) {
        this.rawText = text;
        if (rawText.startsWith("@")) {
            rawText = rawText.substring(1);
            if (!rawText.startsWith("@")) {
                textSource = new ExpressionSource(rawText);
                rawText = "";
            }
        }

        this.rawFormat = format;
        if (rawFormat.startsWith("@")) {
            rawFormat = rawFormat.substring(1);
            if (!rawFormat.startsWith("@")) {
                formatSource = new ExpressionSource(rawFormat);
                rawFormat = "";
            }
        }

        // If parsing yields null, args also stays null and formatting is skipped, so the text path
        // is used.
        if (!TextUtils.isEmpty(parameters)) {
            parts = TextPart.parseExpression(parameters);
            if (parts != null) {
                args = new Object[parts.length];
            }
        }
    }

    /**
     * Returns the literal format, or the bound variable's value when the format began with a
     * single "@".
     */
    public final String resolveFormat(DataContext context) {
        String text = rawFormat;

        if (formatSource != null) {
            if (formatBinding == null) {
                formatBinding = new SettingBinding(formatSource.getObjectName(),
                        formatSource.getPropertyName(), context);
            }
            text = formatBinding.getValue();
        }
        return text;
    }

    public final String formatText(DataContext context) {
        String text = resolveFormat(context);
        if (!TextUtils.isEmpty(text) && parts != null) {
            int count = parts.length;
            for (int i = 0; i < count; i++) {
                Object value = parts[i].evaluate(context);
                args[i] = value;
            }

            // If String.format throws IllegalFormatException, for example "%d" given a string,
            // execution continues to the text or literal fallback below.
            try {
                return String.format(text, args);
            } catch (IllegalFormatException e) {
                String string = "Format error: " + text;
            }
        }

        if (textSource != null) {
            if (textBinding == null) {
                textBinding = new SettingBinding(textSource.getObjectName(),
                        textSource.getPropertyName(), context);
            }
            return textBinding.getValue();
        } else {
            return rawText;
        }
    }
}
