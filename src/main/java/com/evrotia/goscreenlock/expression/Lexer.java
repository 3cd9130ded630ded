/*
 * Splits an expression string into tokens, one per nextToken call, leaving the kind in tokenType
 * and any payload in tokenValue. setInput must run first; it resets the read position and clears
 * current, the one-character lookahead carried between calls. The value 256 marks end of input;
 * quoted strings, $ variable names and true/false come back as 513, integers as 514, floats as
 * 515, and operators as OperatorTable codes. Lowercase words after '-' are looked up in
 * OperatorTable.operators, and any other character is returned as its own code.
 */
package com.evrotia.goscreenlock.expression;

/**
 * <b>Lexer</b>是词法分析器，将传递给它的字符串解析成
 * 一系列的词法单元，供语法分析器分析。
 */
public final class Lexer {
	
	
	/**
	 * 上一次从词法分析器读出的词法单元类型
	 */
	public int tokenType = 0;

	
	/**
	 * 上一次从词法分析器读出的词法单元
	 */
	public Object tokenValue = null;


    /**
     * 当前待处理的字符。
     */
    private int current = 0;

    /**
     * 输入中下一个要读取字符的索引，从零开始。
     */
    private int position = 0;

    /**
     * Shared scratch space where string, identifier, operator-word and number text is gathered
     * from index 0 for each token; it holds at most 1024 characters.
     */
    private char[] buffer = new char[1024];
    /**
     * <p><code>pending</code>为<code>true</code>意味着词法分析
     * 器已经读入下个词法单元，词法分析器应该直接返回<code>tokenType</code>。</p>
     * 
     * @see #nextToken()
     */
    private boolean pending;

	/**
	 * Characters of the text given to setInput; while it is null, readChar and peekChar report end
	 * of input (256).
	 */
	private char[] input;
	/**
	 * 返回词法分析器上一次返回的标记的一个字符串表示。
	 * 仅用于调试模式。
	 */
	public final String toString() {    
		// Prints the payload then the type, e.g. the number 7 yields "7:514".
		return tokenValue+":"+tokenType;
	}
	
	
	/**
	 * Starts a new input; current is reset to 0 so the next nextToken fetches the first character,
	 * while tokenType, tokenValue and pending keep their old values.
	 */
	public final void setInput(String str) {
		input = str.toCharArray();
		position = 0;
		current = 0;
	}
	
	
    /**
     * 读一个字符并前进，返回它的整型形式；输入结束时返回256。
     */

	private int readChar() {
		return input == null || position >= input.length ? 256 : input[position++];
	}

    /**
     * 返回下一个字符但不前进，返回它的整型形式；输入结束时返回256。
     */
	private int peekChar() {
		// Because position already points past current, this shows the character after current;
		// for ">=" with current '>', it returns '='.
		return input == null || position + 1 -1 >= input.length ? 256
				: input[position + 1 -1];
	}

	
    /**
     * 读取下一个标记，包括其类型和可能的相关值。
     *
     * @exception ScriptException 变量定义格式错误或遇到不认识的关键字时抛出。
     */
    public final int nextToken() throws ScriptException {
        // When pending is set, the previous token is handed out again without consuming input, and
        // the flag is cleared so this happens once.
        if (pending) {
            pending = false;
            return tokenType;
        }
        // A current of 0 means no character has been read since setInput.
        if (current == 0) {
            current = readChar();
        }
        // Operator and end tokens keep a null value; only the literal branches and the '-' word
        // path set one.
        tokenValue = null;
        while (current == ' ' || current == '\t'
               || current == '\n' || current == '\r') {
            current = readChar();
        }

        // 256 表示输入结束
        if (current == 256) {
            // End of input is sticky: readChar keeps returning 256, so further calls keep yielding
            // 256.
            tokenType = 256;
        }
        else if (current == '"' || current == '\''){
        	int c = 0;
        	// Either quote may open a string and only the same quote closes it; an unterminated
        	// string simply runs to end of input without error.
        	int finisher = current;
            while ((current = readChar()) !=  256
                   && (current != finisher)) {

                // Known escapes write the translated character and consume it, so the loop resumes
                // after it; an unknown escape drops only the backslash, so "\q" becomes "q"
                // because the next pass reads q normally.
                if (current == '\\') {

                    // 处理转义字符
                    switch (peekChar()) {
                        case '\\':
                            buffer[c++] = '\\';
                            readChar();
                            break;

                        case 'n':
                            buffer[c++] = '\n';
                            readChar();
                            break;

                        case 'r':
                            buffer[c++] = '\r';
                            readChar();
                            break;

                        case 't':
                            buffer[c++] = '\t';
                            readChar();
                            break;
						case '\'':
							buffer[c++] = '\'';
							readChar();
							break;

                        case '\"':
                            buffer[c++] = '\"';
                            readChar();
                            break;
                        case '$':
                        	buffer[c++] = '$';
                        	readChar();
                        	break;
                        default:
                            break;
                    }
                }
                else if (current == '$') {
                	// Inside quotes a $ must be followed by '(', otherwise ScriptException code 1
                	// is thrown. The name up to ')' goes into the literal.
                	current = readChar();
                	if (current != '(') {
                		throw new ScriptException((byte)0x1, "变量明定义错误, 正确格式:$(varName)");
                	}
                	current = readChar();
                	StringBuffer varName = new StringBuffer();
                	while(current != ')' && current != 256) {
                		varName.append((char)current);
                		current = readChar();
                	}
                	// The trimmed name is spliced into the literal without the $( ), e.g. 'a$( x
                	// )b' gives "axb"; if input ends before ')', current is 256 and the outer loop
                	// stops on its next read.
                	for (char ch : varName.toString().trim().toCharArray()) {
                		buffer[c++] = ch;
                	}
                } else {
                	
                	buffer[c++] = (char)current;
                }
            }

            tokenValue = new String(buffer, 0, c);
            // current now holds the closing quote or 256; one more read steps past it.
            current = readChar();
            // 字面量
            tokenType = 513;
        } else if (current == '$'){ 
        	current = readChar();
        	StringBuffer varName = new StringBuffer();
        	// Without parentheses the name runs until a space or end of input, so "$x>1" yields
        	// the name "x>1"; with "$(" it runs to ')'.
        	int endflag = ' ';
        	if (current == '(') {
        		current = readChar();
        		endflag = ')';
        	}
        	while(current != endflag) {
        		varName.append((char)current);
        		current = readChar();
        		if (current == 256)
        			break;
        	}
        	// The token's value is the name text itself, not the value of any variable.
        	tokenValue = varName.toString().trim();
        	// Consume the closing parenthesis; a terminating space stays in current and is skipped
        	// as whitespace on the next call.
        	if (current == ')') {
        		current = readChar();
        	}
        	// 字面量
        	tokenType = 513;
        }
        // 检查字母下划线
        else if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_".indexOf(current) >= 0) {
            int c = 0;

            // After the first letter, digits, dots and underscores may follow, so "true1" is
            // gathered whole and then rejected.
            while ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890._".indexOf(current) >= 0) {
                buffer[c++] = (char)current;
                current = readChar();
            }

            tokenValue = new String(buffer, 0, c);
            if ("true".equals(tokenValue)) {
            	tokenValue = new Boolean(true);
            } else if("false".equals(tokenValue)) {
            	tokenValue = new Boolean(false);
            } else { 
            	// Only true and false are accepted as bare words; any other word ends lexing with
            	// error code 4.
            	throw new ScriptException((byte)0x4, "不认识的关键字:" + tokenValue);
            }
            // 字面量
            tokenType = 513;
        }
        else if (current == '-') {
        	// store is the index just after '-', kept so the word attempt can be undone.
        	int store = position;
            int c = 0;
            current = readChar();
            while (true) {
            	// The first character after '-' is taken whatever it is; only lowercase letters
            	// continue the word, so "-gt" collects "gt".
            	buffer[c++] = (char)current;
                current = readChar();
                if (current < 'a' || current > 'z' || current ==  256) {
                	break;
                }
            }
        	String operator = new String(buffer, 0, c);
        	tokenValue = OperatorTable.operators.get(operator);
        	if (tokenValue != null) {
        		// A match makes the operator code both the token type and the token value.
        		tokenType = ((Integer)tokenValue).intValue() ;
        	} else {
                // MINUS运算符
                tokenType = OperatorTable.SUB;
            	// No such word: rewind so the character after '-' is read again, e.g. "-5" gives
            	// SUB, then the integer 5 on the next call.
            	position = store;
            	current = readChar();
        	}
        }
        // 检查数字整数或浮点数
        else if (current >= '0' && current <= '9') {
            int c = 0;
            boolean onHex = false;
            boolean onFloat = false;

            if (current == '0') {
                int next = peekChar();

                // For "0x1F" the '0' and 'x' are skipped, leaving current on '1'; the text "1F" is
                // later parsed in radix 16 to 31.
                if (next == 'x' || next == 'X') {
                    onHex = true;
                    current = readChar();
                    current = readChar();
                }
            }

            while (true) {
                // The '.' check runs before storing, so storing a decimal point marks the token as
                // a float.
                if (current == '.') {
                    onFloat = true;
                }

                buffer[c++] = (char)current;
                current = readChar();

                // Continue on digits, hex letters in hex mode, or a single '.' in decimal mode;
                // "3.14" becomes Float 3.14 (515), while a second '.' ends the number.
                if ((current >= '0' && current <= '9')
                    || (onHex && ((current >= 'a' && current <= 'f')
                                  || (current >= 'A' && current <= 'F')))
                    || (!onHex && !onFloat && (current == '.'))) {
                    continue;
                }
                else {
                    break;
                }
            }

            String t = new String(buffer, 0, c);

            if (onFloat) {
                // 浮点数
                tokenType = 515;
                tokenValue = new Float(Float.parseFloat(t));
            }
            else {
                // 整数
                tokenType = 514;
                // Integer.parseInt throws NumberFormatException, not ScriptException, for values
                // beyond int range such as 3000000000.
                tokenValue = new Integer(Integer.parseInt(t, onHex ? 16 : 10));
            }
        }
        else {
            if (current == '+') {
                    tokenType = OperatorTable.ADD;
            }
            else if (current == '-') {
                    tokenType = OperatorTable.SUB;
            }
            else if (current == '*') {
            	tokenType = OperatorTable.MUL;
            }
            else if (current == '/') {
            	tokenType = OperatorTable.DIV;
            } 
            else if (current == '%') {
            	tokenType = OperatorTable.MOD;
            }
            else if (current == '>') {
            	// Two-character operators move current onto their second character so the shared
            	// read at the end steps past both, e.g. ">=" consumes '>' and '='.
            	if (peekChar() == '=') {
            		current = readChar();
            		tokenType = OperatorTable.GE;
            	} else {
            		tokenType = OperatorTable.GT;
            	}
            }
            else if (current == '<') {
            	if (peekChar() == '=') {
            		current = readChar();
            		tokenType = OperatorTable.LE;
            	} else {
            		tokenType = OperatorTable.LT;
            	}
            }
            else if (current == '=') {
            	if (peekChar() == '=') {
            		current = readChar();
            		tokenType = OperatorTable.EQ;
            	} else {
            		// A lone '=' gives the assignment code, not equality.
            		tokenType = OperatorTable.ASSIGN;
            	}
            }
            else if (current == '!') {
            	if (peekChar() == '=') {
            		current = readChar();
            		tokenType = OperatorTable.NE;
            	} else {
            		// 单独的'!'
            		tokenType = OperatorTable.NOT;
            	}
            }
            else if (current == '|' && peekChar() == '|') {
            	current = readChar();
            	tokenType = OperatorTable.OR;
            }
            else if (current == '&' && peekChar() == '&') {
            	current = readChar();
            	tokenType = OperatorTable.AND;
            }
            // 其他字符直接作为词法单元类型返回
            else {
                // E.g. '(' returns 40, and a lone '|' or '&' returns its own code.
                tokenType = current;
            }

            // Each branch above leaves current on the last character of its token, so this read
            // moves to the next one.
            current = readChar();
        }

        return tokenType;
    }

}
