/*
 * Defines the numeric codes the Lexer puts in tokenType for operators, plus one shared table
 * holding two mappings. Integer operator codes map to precedence values, rising from OR (1) to the
 * unary codes (25), and lowercase words map to operator codes for the Lexer's "-word" form.
 * Because one mapping uses Integer keys and the other String keys, they never collide in the
 * single Hashtable.
 */
package com.evrotia.goscreenlock.expression;

import java.util.Hashtable;

/**
 * <p>OperatorTable保存各运算符信息（包括逻辑运算符、算术运算符和
 * 比较运算符）。
 *
 */
public final class OperatorTable {

	/**
	 * All codes are at least 0x500 (1280), so they cannot clash with end of input (256) or the
	 * literal types 513 to 515.
	 */
	public static final int AND = 0x700;
	public static final int OR	= 0x701;
	public static final int EQ  = 0x702;
	public static final int NE  = 0x50B;
	public static final int GT  = 0x505;
	public static final int LT  = 0x506;
	public static final int GE  = 0x508;
	public static final int LE  = 0x509;
	public static final int ASSIGN  = 0x507;
	public static final int ADD = 0x500;
	public static final int SUB = 0x501;
	public static final int MUL = 0x502;
	public static final int DIV = 0x503;
	public static final int MOD = 0x504;
	public static final int NOT = 0x703;
	/**
	 * SN and SZ have no symbol form; they are reached only through the words "sn" and "sz".
	 */
	public static final int SN  = 0x50C;
	public static final int SZ  = 0x50D;
	
	
	public static Hashtable operators = null;
	
	// 运算符类型到优先级的映射，以及关键字到运算符类型的映射
	static {
		operators = new Hashtable();
		operators.put(new Integer(OperatorTable.OR), new Integer(1));
		operators.put(new Integer(OperatorTable.AND), new Integer(2));
		operators.put(new Integer(OperatorTable.NE), new Integer(5));
		operators.put(new Integer(OperatorTable.EQ), new Integer(5));
		operators.put(new Integer(OperatorTable.NOT), new Integer(5));
		operators.put(new Integer(OperatorTable.GT), new Integer(5));
		operators.put(new Integer(OperatorTable.GE), new Integer(5));
		operators.put(new Integer(OperatorTable.LT), new Integer(5));
		operators.put(new Integer(OperatorTable.LE), new Integer(5));
	
		operators.put(new Integer(OperatorTable.ADD), new Integer(10));
		operators.put(new Integer(OperatorTable.SUB), new Integer(10));
		operators.put(new Integer(OperatorTable.MUL), new Integer(20));
		operators.put(new Integer(OperatorTable.DIV), new Integer(20));
		operators.put(new Integer(OperatorTable.MOD), new Integer(20));
		// Hashtable.put replaces the earlier entry for NOT, so its precedence ends up 25, not 5.
		operators.put(new Integer(OperatorTable.NOT), new Integer(25));
		operators.put(new Integer(OperatorTable.SN), new Integer(25));
		operators.put(new Integer(OperatorTable.SZ), new Integer(25));
	
		// The Lexer looks these up after a '-', so "-eq" yields EQ; "and", "or" and "not" map to
		// the same codes as &&, || and !.
		operators.put("eq", new Integer(OperatorTable.EQ));
	
		operators.put("gt", new Integer(OperatorTable.GT));
		
		operators.put("lt", new Integer(OperatorTable.LT));
	
		operators.put("ge", new Integer(OperatorTable.GE));
	
		operators.put("le", new Integer(OperatorTable.LE));
	
		operators.put("ne", new Integer(OperatorTable.NE));
	
		operators.put("and", new Integer(OperatorTable.AND));
	
		operators.put("or", new Integer(OperatorTable.OR));
	
		operators.put("not", new Integer(OperatorTable.NOT));
	
		operators.put("sn", new Integer(OperatorTable.SN));
	
		operators.put("sz", new Integer(OperatorTable.SZ));
	
	}
}
