package com.evrotia.goscreenlock.newcore.engine;

/**
 * A format parameter written "@name": the string value of that variable.
 */
final class SourcePart extends TextPart {
    private final ExpressionSource source;
    private SettingBinding binding;

    SourcePart(ExpressionSource source) {
        this.source = source;
    }

    @Override
    public Object evaluate(DataContext data) {
        if (binding == null) {
            binding = new SettingBinding(source.getObjectName(), source.getPropertyName(), data);
        }
        return binding.getValue();
    }
}
