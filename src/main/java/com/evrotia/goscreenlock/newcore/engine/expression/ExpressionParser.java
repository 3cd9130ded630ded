package com.evrotia.goscreenlock.newcore.engine.expression;

import java.util.ArrayList;
import java.util.Stack;

import com.evrotia.goscreenlock.expression.ScriptException;

/**
 * 表达式解析器
 * 
 * 
 */
public final class ExpressionParser {

    /**
     * The array index is the precedence: '+' and '-' are 0, '*', '/' and '%' are 1; higher binds
     * tighter.
     */
    private static String[] operatorPrecedence = { "+-", "*/%" }; // 运算符优先级数组
    private char[] chars = null; // 表达式中的字符数组
    private String source = null; // 表达式字符串
    private int length = -1; // 字符数组的长度
    private Stack operandStack = null; // 操作数栈
    private Stack operatorStack = null; // 运算符栈

    /**
     * 利用exprText构造ExpressionParser实例
     * 
     * @param exprText
     *            要解析的语句
     */
    public ExpressionParser(String exprText) {
        // Only space characters are removed; tabs and newlines remain. Stripping first keeps chars
        // and source on the same indexes.
        exprText = exprText.replaceAll(" ", "");
        chars = exprText.toCharArray();
        if (null != chars) {
            length = chars.length;
            source = exprText;
        }
        operandStack = new Stack();
        operatorStack = new Stack();
    }

    /**
     * 解析表达式语句
     * 
     * @return 解析得到的表达式
     * @throws ScriptException
     *             语法错误
     */
    public final Expression parse() throws ScriptException {

        // True only at the start and right after '(', so only there is a '-' read as negation
        // rather than subtraction.
        boolean prevOperator = true;
        int i = 0;
        while (i < length) {
            // 跳过空格
            if (' ' == chars[i]) {
                i++;
                continue;
            }

            // 处理负号
            if (chars[i] == '-' && prevOperator) {
                ExpressionType exprType;
                ParseState state = new ParseState(this);

                // 先移动到'-'的下一个字符
                i++;
                state.start = i;

                char charAtStart = chars[state.start];

                Expression expr = null;

                // 如果第二个字符也是负号，那么就是连续负号，则构造一个一元表达式
                if (charAtStart == '-' && operatorStack.isEmpty()) {
                    exprType = ExpressionType.UNARY_EXPRESSION;
                } else if (charAtStart >= '0' && charAtStart <= '9') { // 0-9，那么构造常数表达式
                    exprType = ExpressionType.DOU_CONST_EXPRESSION;
                } else if (charAtStart == '#' || charAtStart == '@') { // 特殊变量
                    exprType = ExpressionType.VAR_EXPRESSION;
                } else if ((charAtStart >= 'a' && charAtStart <= 'z')
                        || (charAtStart >= 'A' && charAtStart <= 'Z')) { // 字符
                    // 函数表达式---函数
                    exprType = ExpressionType.FUN_EXPRESSION;
                } else if (charAtStart == '\'') { // 字符串常数表达式
                    exprType = ExpressionType.STR_CONST_EXPRESSION;
                } else { // 其他--按括号子表达式处理
                    exprType = ExpressionType.BINARY_EXPRESSION;
                }

                switch (exprType) {
                    case FUN_EXPRESSION:
                        expr = parseFunction(state);
                        break;
                    case VAR_EXPRESSION:
                        String variable = readIdentifier(state);
                        expr = createVariable(variable);
                        break;
                    case STR_CONST_EXPRESSION:
                        break;
                    case DOU_CONST_EXPRESSION:
                        String number = readNumber(state);
                        expr = new DoubleConstant(number);
                        break;
                    case BINARY_EXPRESSION:
                        char c = chars[state.start];
                        int index = state.start + 1;
                        String subExprText = null;
                        // A parenthesised operand is parsed by a fresh parser over the inner text,
                        // and end lands just past the matching ')'. Example: "-(1+2)" parses
                        // "1+2".
                        if (index < length && '(' == c) {
                            int leftBracket = 1;
                            for (; index < length; index++) {
                                if (chars[index] == ')') {
                                    leftBracket--;
                                } else if (chars[index] == '(') {
                                    leftBracket++;
                                }
                                if (leftBracket == 0) {
                                    state.end = index + 1;
                                    break;
                                }
                            }
                            if (leftBracket != 0) { // 没有匹配到结束符，忽略语法错误
                                state.end = index;
                            }
                            subExprText = source.substring(state.start + 1, index);
                        }

                        expr = new ExpressionParser(subExprText).parse();
                        break;
                    case UNARY_EXPRESSION:
                        break;
                    case ERROR_EXPRESSION:
                        break;

                    default:
                        break;
                }

                // Every negated operand is wrapped: "-5" becomes UnaryExpression(5, "-"), not the
                // constant -5.
                expr = new UnaryExpression(expr, "-");
                i = state.end;
                operandStack.push(expr);
                prevOperator = false;
                continue;
            }// 处理负号--end

            if (chars[i] >= '0' && chars[i] <= '9') {
                Expression expr = null;
                ParseState state = new ParseState(this);
                int index = i; // 开始索引
                state.start = index;

                String number = readNumber(state);
                expr = new DoubleConstant(number);
                i = state.end;
                operandStack.push(expr);
                prevOperator = false;
            } else if (chars[i] == '#' || chars[i] == '@') {// 超级变量
                ParseState state = new ParseState(this);
                state.start = i;

                Expression expr = null;
                // The identifier keeps its '#' or '@'; createVariable strips it.
                String variable = readIdentifier(state);
                expr = createVariable(variable);
                i = state.end;
                operandStack.push(expr);
                prevOperator = false;
            } else if ((chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= 'A' && chars[i] <= 'Z')) { // 字符---函数
                Expression expr = null;
                ParseState state = new ParseState(this);
                state.start = i;

                expr = parseFunction(state);
                i = state.end;
                operandStack.push(expr);
                prevOperator = false;
            } else if (chars[i] == '\'') { // 处理字符串常数
                String constant;
                StringBuffer sb = new StringBuffer();
                ParseState state = new ParseState(this);
                state.start = i;

                // No escapes: the constant ends at the next quote, and an unclosed quote runs to
                // the end.
                int j = state.start + 1;
                for (; j < length; j++) {// 从state.start+1开始，到达下一个单引号或者length
                    if (chars[j] == '\'') {
                        state.end = j + 1;
                        break;
                    }
                    sb.append(chars[j]);
                }
                // end still -1 means no closing quote was found.
                if (-1 == state.end) {
                    state.end = length;
                }

                constant = sb.toString();
                Expression stringConstant = new StringConstant(constant);

                i = state.end;
                operandStack.push(stringConstant);

                prevOperator = false;
            } else {
                // 处理运算符
                char operator = chars[i++];

                // 处理左括号和右括号
                if (operator == '(') { // 左括号
                    operatorStack.push(Character.valueOf(operator));
                    prevOperator = true;
                    continue;
                }
                if (operatorStack.isEmpty()) { // 如果运算符栈为空
                    operatorStack.push(Character.valueOf(operator));
                    continue;
                }
                if (operator == ')') { // 是右括号
                    // Reduces back to the nearest '(' and then drops it. A ')' with no '(' empties
                    // the stack and is otherwise ignored.
                    while (!operatorStack.isEmpty()
                            && ((Character) operatorStack.peek()).charValue() != '(') {
                        // Right is popped before left, so operand order is kept: "8-3" builds 8 -
                        // 3.
                        Expression right = (Expression) operandStack.pop();
                        Expression left = (Expression) operandStack.pop();
                        String oper = String.valueOf(operatorStack.pop());
                        BinaryExpression binary = new BinaryExpression(left, right, oper);
                        operandStack.push(binary);
                    }

                    if (!operatorStack.isEmpty()) {
                        operatorStack.pop();
                    }
                    continue;
                } else { // 不是右括号

                    // 处理运算符
                    Character topOperator = (Character) operatorStack.peek();
                    boolean operatorStackTopIsLeftBracket = (topOperator.charValue() == '(');

                    // Push when the top binds looser, as '*' over '+' in "1+2*3", which becomes
                    // 1+(2*3).
                    if (operatorStackTopIsLeftBracket
                            || precedenceOf(topOperator.charValue()) < precedenceOf(operator)) {
                        operatorStack.push(Character.valueOf(operator));
                        continue;
                    } // end if

                    // Equal precedence reduces first, so same-level operators group left: "8-3-2"
                    // is (8-3)-2 = 3.
                    do {
                        Expression right = (Expression) operandStack.pop();
                        Expression left = (Expression) operandStack.pop();
                        String oper = String.valueOf(operatorStack.pop());
                        BinaryExpression binary = new BinaryExpression(left, right, oper);
                        operandStack.push(binary);

                        if (!operatorStack.isEmpty()) {
                            topOperator = (Character) operatorStack.peek();
                        } else {
                            topOperator = null;
                        }

                    } while (topOperator != null
                            && topOperator.charValue() != '('
                            && precedenceOf(topOperator.charValue()) >= precedenceOf(operator));

                    operatorStack.push(Character.valueOf(operator));

                }// 处理运算符--结束

            } // end if

        } // end while

        // 将剩余运算符处理完
        while (!operatorStack.isEmpty()) {
            // Remaining operators are applied from the top of the stack down, tighter-binding ones
            // first.
            Expression right = (Expression) operandStack.pop();
            Expression left = (Expression) operandStack.pop();
            String oper = String.valueOf(operatorStack.pop());
            BinaryExpression binary = new BinaryExpression(left, right, oper);
            operandStack.push(binary);
        }

        // The one remaining operand is the root. Empty input has none, and Stack.pop throws
        // EmptyStackException.
        return (Expression) operandStack.pop();
    }

    /**
     * Reads name(args) from state.start. The name is the text before the first '('; arguments are
     * split on top-level commas and parsed one by one. end is set just past the closing ')'.
     */
    private Expression parseFunction(ParseState state) throws ScriptException {
        int index = state.start;
        FunctionExpression function = null;
        // rightBracket records the index of the first '(' and leftBracket the current nesting
        // depth.
        int leftBracket = -1;
        int rightBracket = -1;

        for (; index < length; index++) {
            if (chars[index] == '(') {
                if (rightBracket != -1) {
                    leftBracket++;
                } else {
                    leftBracket = 1;
                    rightBracket = index;
                }
            }
            // 找到右括号
            else if (chars[index] == ')') {
                if (rightBracket == -1) { // 没有匹配左括号，抛出语法错误
                    throw new ScriptException((byte) 5, "函数括号不匹配");
                }

                leftBracket--;
                if (leftBracket == 0) { // 函数语句结束
                    break;
                }
            }

        } // end for

        // 没有找到函数结束的右括号
        if (index >= length) {
            index = -1;
        }

        String functionName = source.subSequence(state.start, rightBracket) + "";
        state.end = index + 1;

        if (-1 != index && rightBracket != -1) {
            if (index > rightBracket) {// 存在参数

                String params = source.substring(rightBracket + 1, index);
                String deComposedParams[] = null;
                ArrayList paramslist = new ArrayList();
                if (params == null) {
                    throw new ScriptException((byte) 5, "函数参数列表异常");
                } else if (!"".equals(params)) { // 参数列表非空

                    // 分割函数的每个参数进ArrayList
                    int startTmp = 0;
                    int index1 = 0;
                    int index2 = 0;
                    // index1 and index2 count '(' and ')' so far; a comma splits only when they
                    // are equal. Example: "#a,min(1,2)" gives "#a" and "min(1,2)".
                    for (int i = 0; i < params.length(); i++) {
                        if (params.charAt(i) == '(') {
                            index1++;
                        } else if (params.charAt(i) == ')') {
                            index2++;
                        } else if (params.charAt(i) == ',' && (index1 - index2 == 0) && i > startTmp) {
                            paramslist.add(params.substring(startTmp, i));
                            startTmp = i + 1;
                        }

                    }
                    // The text after the last separator is always added as the final argument.
                    String paramTmp = params.substring(startTmp);
                    if (paramTmp != null) {
                        paramslist.add(paramTmp);
                    }

                    deComposedParams = new String[paramslist.size()];
                    for (int i = 0; i < paramslist.size(); i++) {
                        deComposedParams[i] = (String) paramslist.get(i);
                    }
                } else {
                    deComposedParams = new String[0];

                }

                paramslist = new ArrayList();
                for (int i = 0; i < deComposedParams.length; i++) {
                    // One argument failing with ScriptException aborts the whole function.
                    Expression para = Expression.parseSafe(deComposedParams[i]);
                    if (para == null) {
                        throw new ScriptException((byte) 5, "函数参数构造错误");
                    }
                    paramslist.add(para);
                }

                function = new FunctionExpression(functionName, paramslist);
            } else { // 不存在参数
                return function;
            }
        }

        return function;
    }

    /**
     * 根据运算符获得相应的优先级
     * 
     * @param op
     *            运算符
     * @return 优先级
     */
    private static int precedenceOf(char op) {
        // Characters outside the table get 100, above every real operator.
        int precedence = 100;

        for (int i = 0; i < operatorPrecedence.length; i++) {
            if (-1 != operatorPrecedence[i].indexOf(op)) {
                precedence = i;
                break;
            }
        }

        return precedence;
    }

    /**
     * 读取数字字符串
     * 
     * @param state
     *            源文件和文件结束索引
     * @return 数字字符串
     */
    private String readNumber(ParseState state) {
        // Digits and '.' are both accepted, so "1.2.3" is read whole and DoubleConstant then
        // yields 0.0.
        for (int j = state.start; j < length; j++) {
            if ((chars[j] < '0' || chars[j] > '9') && (chars[j] != '.')) {
                state.end = j;
                break;
            }
        }

        // end is -1 when the number runs to the end of the text; if the first character already
        // stops the scan, the rest of the text is taken.
        if (state.end <= state.start) {
            state.end = length;
        }

        return source.substring(state.start, state.end);
    }

    /**
     * 读取变量名等合理标识符
     * 
     * @param state
     *            源文件和文件结束索引 此方法作用时state.start在变量的字符前
     * @return 标识符字符串
     */
    private String readIdentifier(ParseState state) {
        // Starts after the sigil; letters, digits, '.' and '_' continue the name, so "#a.b_c+1"
        // yields "#a.b_c".
        for (int i = state.start + 1; i < length; i++) {
            if ((chars[i] < 'a' || chars[i] > 'z') && chars[i] != '.' && chars[i] != '_'
                    && (chars[i] < 'A' || chars[i] > 'Z') && (chars[i] < '0' || chars[i] > '9')) {
                state.end = i;
                break;
            }
        }

        if (-1 == state.end) {
            state.end = length;
        }

        return source.substring(state.start, state.end);
    }

    private static Expression createVariable(String variable) throws ScriptException {
        // A bare sigil with no name is rejected.
        if (variable == null || variable.length() <= 1) {
            throw new ScriptException((byte) 1, "变量字符串为空");
        }
        Expression variableExpression = null;
        // '#' makes a NumericVariable and '@' a VariableExpression; the sigil is not part of the
        // stored name.
        if (variable.charAt(0) == '#') { // 数值变量
            variable = variable.substring(1);
            variableExpression = new NumericVariable(variable);
        } else if (variable.charAt(0) == '@') {
            variable = variable.substring(1);
            variableExpression = new VariableExpression(variable);
        } else {
            throw new ScriptException((byte) 1, "未知变量");
        }

        return variableExpression;
    }
}
