package com.evrotia.goscreenlock.newcore.engine.expression;

/**
 * 表达式类型枚举
 * 
 * 
 */
public enum ExpressionType {
    /**
     * The parser also uses these to choose how to read the operand after a negating '-'.
     */
    ERROR_EXPRESSION, // 错误
    STR_CONST_EXPRESSION, // 字符串常数表达式
    DOU_CONST_EXPRESSION, // 数值常数表达式(double来表示)
    STR_VAR_EXPRESSION, // 字符串变量
    DOU_VAR_EXPRESSION, // 数值变量(double表示)
    UNARY_EXPRESSION, // 一元表达式
    BINARY_EXPRESSION, // 二元表达式
    FUN_EXPRESSION, // 函数表达式
    VAR_EXPRESSION; // 变量表达式
}
