/*
 * Holds the fixed table of built-in function names the expression engine accepts, each mapped to a
 * kind code and an argument count. FunctionExpression reads functions by name, compares arity with
 * the number of arguments it was given, and switches on kind to pick the computation. An arity of
 * -1 marks a function that takes any number of arguments, which here is only ifelse. The table is
 * filled once in the static initializer and the constructor is private, so entries come only from
 * that block unless a caller changes the public map.
 */
package com.evrotia.goscreenlock.newcore.engine.expression;

import java.util.HashMap;

public final class FunctionInfo {
  public static final int F_SIN = 1;
  public static final int F_COS = 2;
  public static final int F_TAN = 3;
  public static final int F_ASIN = 4;
  public static final int F_ACOS = 5;
  public static final int F_ATAN = 6;
  public static final int F_SINH = 7;
  public static final int F_COSH = 8;
  public static final int F_SQRT = 9;
  public static final int F_ABS = 10;
  public static final int F_MIN = 11;
  public static final int F_MAX = 12;
  public static final int F_LEN2 = 21;
  public static final int F_DIGIT = 22;
  public static final int F_ROUND = 23;
  public static final int F_EQ = 24;
  public static final int F_NE = 25;
  public static final int F_GE = 26;
  public static final int F_GT = 27;
  public static final int F_LE = 28;
  public static final int F_LT = 29;
  public static final int F_ISNULL = 30;
  public static final int F_NOT = 31;
  public static final int F_IFELSE = 32;
  private static HashMap registry = new HashMap();
  /**
   * Maps each name to its FunctionInfo. Lookup is by exact, case-sensitive HashMap key, and the
   * script name len maps to the F_LEN2 kind.
   */
  public static HashMap functions = new HashMap();
  public int kind;
  public int arity;

  private FunctionInfo(int aKind, int aArity)
  {
    kind = aKind;
    arity = aArity;
  }

  static {

    functions.put("sin", new FunctionInfo(F_SIN, 1));
    functions.put("cos", new FunctionInfo(F_COS, 1));
    functions.put("tan", new FunctionInfo(F_TAN, 1));
    functions.put("asin", new FunctionInfo(F_ASIN, 1));
    functions.put("acos", new FunctionInfo(F_ACOS, 1));
    functions.put("atan", new FunctionInfo(F_ATAN, 1));
    functions.put("sinh", new FunctionInfo(F_SINH, 1));
    functions.put("cosh", new FunctionInfo(F_COSH, 1));
    functions.put("sqrt", new FunctionInfo(F_SQRT, 1));
    functions.put("abs", new FunctionInfo(F_ABS, 1));
    functions.put("min", new FunctionInfo(F_MIN, 2));
    functions.put("max", new FunctionInfo(F_MAX, 2));
    functions.put("len", new FunctionInfo(F_LEN2, 1));
    functions.put("digit", new FunctionInfo(F_DIGIT, 2));
    functions.put("round", new FunctionInfo(F_ROUND, 1));
    functions.put("eq", new FunctionInfo(F_EQ, 2));
    functions.put("ne", new FunctionInfo(F_NE, 2));
    functions.put("ge", new FunctionInfo(F_GE, 2));
    functions.put("gt", new FunctionInfo(F_GT, 2));
    functions.put("le", new FunctionInfo(F_LE, 2));
    functions.put("lt", new FunctionInfo(F_LT, 2));
    functions.put("isnull", new FunctionInfo(F_ISNULL, 1));
    functions.put("not", new FunctionInfo(F_NOT, 1));
    functions.put("ifelse", new FunctionInfo(F_IFELSE, -1));
  }
}
