/*
 * Computes the result of one operator code from already evaluated operands, returning a new boxed
 * value or throwing ScriptException on unsupported types. Arithmetic works on Integer or Float and
 * always yields a Float, so 2+3 gives 5.0; only MOD keeps Integer. Comparisons accept two Integers
 * or two Strings, so a Float, such as any arithmetic result, is refused. Unary codes read only
 * operand1, and a code with no case returns null.
 */
package com.evrotia.goscreenlock.expression;

public final class Operators {
	
	/**
	 * Integers are widened; any other object is cast to Float, which throws ClassCastException for
	 * non-numbers.
	 */
	private static float toFloat(Object obj) {
		return obj instanceof Integer ? ((Integer)obj).intValue() : ((Float)obj).floatValue();
	}

	public static Object apply(int op, Object operand1, Object operand2) throws ScriptException {
		
		Object result = null;
		switch(op) {
		//算术运算符
		case OperatorTable.ADD:
			// Two numbers add as floats; otherwise, if either side is a String, both are joined by
			// toString, e.g. "n" and 1 give "n1".
			if ((operand1 instanceof Integer || operand1 instanceof Float) &&  
					(operand2 instanceof Integer || operand2 instanceof Float
							)){
				result = new Float(toFloat(operand1) + toFloat(operand2));
			} else if ((operand1 instanceof String ||operand2 instanceof String
					)) {
				
				result = new String(operand1.toString() + operand2.toString());
			} else {
				
				throw new ScriptException("+号连接的两个值只能是整型或字符串");
			}
			break;
		case OperatorTable.SUB:
			if ((operand1 instanceof Integer || operand1 instanceof Float) &&  
					(operand2 instanceof Integer || operand2 instanceof Float
							)){
				result = new Float(toFloat(operand1) - toFloat(operand2));
			} else {
				throw new ScriptException("-号连接的两个值只能是整型");
			}
			break;
		case OperatorTable.MUL:
			if ((operand1 instanceof Integer || operand1 instanceof Float) &&  
					(operand2 instanceof Integer || operand2 instanceof Float)){
				result = new Float(toFloat(operand1) * toFloat(operand2));
			} else {
				throw new ScriptException("*号连接的两个值只能是整型");
			}
			break;
		case OperatorTable.DIV:
			// Divisors strictly between -0.001 and 0.001 are rejected, e.g. 1/0.0005; this check
			// runs before the type check.
			if (toFloat(operand2) > -0.001 && toFloat(operand2) < 0.001) {
				throw new ScriptException("除数为零");
			}
			if ((operand1 instanceof Integer || operand1 instanceof Float) &&  
					(operand2 instanceof Integer || operand2 instanceof Float)){
				result = new Float(toFloat(operand1) / toFloat(operand2));
			} else {
				throw new ScriptException("/号连接的两个值只能是整型");
			}
			break;
		case OperatorTable.MOD:
			// Both operands must be Integer, or the casts throw ClassCastException; a zero divisor
			// throws ArithmeticException.
			result = new Integer(((Integer)operand1).intValue() % ((Integer)operand2).intValue());
			break;
		//比较运算符
		case OperatorTable.GT:
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				// True only when operand1 is strictly greater; Strings compare lexicographically
				// by compareTo, so "b" against "a" gives true.
				result = new Boolean(((Integer)operand1).intValue() <= ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(((String)operand1).compareTo(((String)operand2)) <= 0 ? false : true);
				} else {
					throw new ScriptException("-gt/>号连接的两个值整型必须相同");
				}
			}
			break;
		case OperatorTable.LT:
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				result = new Boolean(((Integer)operand1).intValue() >= ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(((String)operand1).compareTo(((String)operand2)) >= 0 ? false : true);
				} else {
					throw new ScriptException("-lt/<号连接的两个值整型必须相同");
				}
			}
			break;
		case OperatorTable.GE:
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				result = new Boolean(((Integer)operand1).intValue() < ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(((String)operand1).compareTo(((String)operand2)) < 0 ? false : true);
				} else {
					throw new ScriptException("-ge/>=号连接的两个值整型必须相同");
				}
			}
			break;
		case OperatorTable.LE:
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				result = new Boolean(((Integer)operand1).intValue() > ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(((String)operand1).compareTo(((String)operand2)) > 0 ? false : true);
				} else {
					throw new ScriptException("-le/<=号连接的两个值整型必须相同");
				}
			}
			break;
		case OperatorTable.EQ:
			// Integers compare by value and Strings by equals; an Integer against a String raises
			// an error rather than giving false.
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				result = new Boolean(((Integer)operand1).intValue() != ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(((String)operand1).equals((String)operand2));
				} else {
					throw new ScriptException("-and/&&号连接的两个值只能是相同类型数据");
				}
			}
			break;
		case OperatorTable.NE:
			if (operand1 instanceof Integer && operand2 instanceof Integer) {
				result = new Boolean(((Integer)operand1).intValue() == ((Integer)operand2).intValue() ? false : true);
			} else {
				if (operand1 instanceof String && operand2 instanceof String) {
					result = new Boolean(!(((String)operand1).equals((String)operand2)));
				} else {
					throw new ScriptException("-and/&&号连接的两个值只能是相同类型数据");
				}

			}
			break;
		case OperatorTable.SN:
			if(operand1 instanceof String) {
				// SN is true for a non-empty String and SZ for an empty one; operand2 is ignored.
				result = ((String)operand1).length() > 0 ? Boolean.valueOf(true) : Boolean.valueOf(false); 
			} else {
				throw new ScriptException("-sz连接的值只能是String类型数据");
			}
			break;
		case OperatorTable.SZ:
			if(operand1 instanceof String) {
				result = ((String)operand1).length() == 0 ? Boolean.valueOf(true) : Boolean.valueOf(false); 
			} else {
				throw new ScriptException("-sz连接的值只能是String类型数据");
			}
			break;
		//逻辑运算符
		case OperatorTable.AND:
			// Both operands arrive already evaluated, so AND and OR combine two Boolean values
			// without skipping either.
			if (operand1 instanceof Boolean && operand2 instanceof Boolean) {
				result = ((Boolean)operand1).booleanValue() && ((Boolean)operand2).booleanValue() ? new Boolean(true) : new Boolean(false);
			} else {
				throw new ScriptException("-and/&&号连接的两个值只能是Boolean类型");
			}
			break;
		case OperatorTable.OR:
			if (operand1 instanceof Boolean && operand2 instanceof Boolean) {
				result = ((Boolean)operand1).booleanValue() || ((Boolean)operand2).booleanValue() ? new Boolean(true) : new Boolean(false);
			} else {
				throw new ScriptException("-and/&&号连接的两个值只能是Boolean类型");
			}
			break;
		case OperatorTable.NOT:
			if (operand1 instanceof Boolean) {
				result = ((Boolean)operand1).booleanValue() ? new Boolean(false) : new Boolean(true);
			} else {
				throw new ScriptException("-not/!号连接的值只能是Boolean类型数据");
			}
			break;
		}
		return result;
	}
	
	
	
}
