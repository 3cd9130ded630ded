package com.evrotia.goscreenlock.newcore.engine.expression;

/**
 * 二元运算符枚举
 * 
 * 
 */
enum BinaryOperator {
    /**
     * ERROR marks a null symbol; evaluating it yields 0.0.
     */
    ADD, // 加
    MINUS, // 减
    MULT, // 乘
    DIVIDE, // 除
    MOD, // 求余
    ERROR // 错误
}
