/*
 * Evaluates flat arithmetic expressions over the operators + - * / % &, where an operand may be
 * '@' followed by an integer key into a map of values. substituteReferences replaces each
 * reference with its mapped text through resolveReference, and normalizeSigns can insert "*1"
 * after a reference. tokenize splits the text into the static tokens list and runs one
 * applyOperator pass per operator; each pass calls compute and rewrites tokens in place, so a
 * valid expression ends with one unmarked token holding the result. Each tokenize call clears the
 * list, which discards the previous calculation. isReachable and contains are standalone searches
 * over integer graphs and lists.
 */
package app.calc.ui;

import java.util.ArrayList;
import java.util.Map;

public class Calculator {

    /**
     * Shared working list. tokenize fills it with alternating operands and operators, and
     * applyOperator overwrites consumed entries with mark_as_used and puts each result where its
     * right operand was. After a valid tokenize the one unmarked entry, such as "7.0", is the
     * answer.
     */
    public static ArrayList<String> tokens = new ArrayList<String>();
    // Placeholder written over tokens that a calculation has consumed
    public static String mark_as_used = "b";

    public static void tokenize(String equation) throws Exception {

        tokens.clear();
        char[] array = equation.toCharArray();
        String all_digits = "";

        // Characters other than the six operators, including digits, '.', '@' and spaces, build up
        // the current operand. An operator flushes that operand, trimmed, only if something was
        // gathered, so "2*-3" gives 2, *, -, 3 with no empty token between the operators.
        for (int i = 0; i < array.length; i++) {

            if (array[i] == '+') {

                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }

                tokens.add("+");
            } else if (array[i] == '-') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }
                tokens.add("-");

            } else if (array[i] == '*') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }
                tokens.add("*");
            } else if (array[i] == '/') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }
                tokens.add("/");
            } else if (array[i] == '%') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }
                tokens.add("%");
            } else if (array[i] == '&') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    tokens.add(all_digits.trim());
                    all_digits = "";
                }
                tokens.add("&");
            } else {
                all_digits = all_digits + array[i];
            }
        }

        // The last operand is stored even when empty: "3+" yields 3, +, "" and the '+' pass fails
        // on the empty right operand, ending in "Invalid Calculation!".
        tokens.add(all_digits.trim());

        // Operators are applied in order of precedence
        try {
            // Each pass sweeps left to right for one operator; the '+' pass also takes '-', so the
            // two share precedence. Example: "8-2+1" computes 8-2 first, then 6+1, giving 7.0.
            applyOperator('/');
            applyOperator('%');
            applyOperator('*');
            applyOperator('+');
            applyOperator('-');
            // '&' runs last, so it acts as an addition of lowest precedence: "1+2&3*4" gives 12.0
            // in the '*' pass, 3.0 in the '+' pass and 15.0 in the '&' pass.
            applyOperator('&');
        }catch(Exception ex)
        {
            throw new Exception("Invalid Calculation!");
        }

        int count = 0;

        for(int i=0; i< tokens.size(); i++)
        {
            if(tokens.get(i).trim().equals(mark_as_used))
            {
                continue;
            }
            else
            {
                count++;
            }
        }

        // Exactly one value must survive. "-5" tokenizes to -, 5, which no pass reduces because a
        // pass needs three tokens, so two remain and this throws.
        if(count != 1)
        {
            throw new Exception("Invalid Equation!");
        }

    }

    /**
     * Makes one left-to-right pass for operator c over a window of indices (left, operator, right)
     * and reduces every matching operand-operator-operand group in place. It always returns 0; its
     * effect is the rewritten tokens list.
     */
    public static double applyOperator(char c) throws Exception {

        int left = 0;
        int operator = left + 1;
        int right = operator + 1;

        while (right < tokens.size()) {
            String l = tokens.get(left);
            // A marked left shifts the whole window, a marked operator shifts operator and right
            // but keeps left, and a marked right shifts only right. This lets an operand reach its
            // partner across earlier reductions, as 3.0 reaches 12.0 in the '&' example.
            if (l.equals(mark_as_used)) {
                left++;
                operator++;
                right++;
                continue;
            }

            String o = tokens.get(operator);
            if (o.equals(mark_as_used)) {
                operator++;
                right++;
                continue;
            }

            String r = tokens.get(right);
            if (r.equals(mark_as_used)) {
                right++;
                continue;
            }

            try {
                if (c == o.charAt(0) || (c == '+' && o.charAt(0) == '-')) {


                    // A leading '@' is dropped, so a reference that was never substituted is read
                    // as the number after it: "@5" becomes 5.0.
                    if (l.charAt(0) == '@') {
                        l = l.substring(1);
                    }
                    if (r.charAt(0) == '@') {
                        r = r.substring(1);
                    }

                    double res = 0.0f;
                    if(o.charAt(0) == '&')
                    {
                        res = compute(Double.parseDouble(l), '+', Double.parseDouble(r));
                    }
                    else
                    {
                        res = compute(Double.parseDouble(l), o.charAt(0), Double.parseDouble(r));
                    }
                    tokens.set(left, mark_as_used);
                    tokens.set(operator, mark_as_used);
                    tokens.set(right, res + "");

                }
            } catch (NumberFormatException ex) {
                throw new Exception(ex.getMessage());
            } catch (Exception ex)
            {
                throw new Exception(ex.getMessage());
            }

            left = right; // the right operand becomes the next left operand
            operator = left +1;
            right = operator+1;


        }

        return 0;

    }

    /**
     * Depth-first search that returns true when toFind is among startingNodes or is reachable
     * through graph's adjacency lists; a node with no key has no neighbours. The == on Integer
     * unboxes, so values are compared. Nodes are not marked as visited, so the graph must have no
     * cycle among the nodes explored before toFind is found.
     */
    public static boolean isReachable(int toFind, ArrayList<Integer> startingNodes,
                               Map<Integer, ArrayList<Integer>>  graph) {
        for (int i = 0; i < startingNodes.size(); i++)
        {
            // If one of the starting nodes is
            // the node to search for, return true
            if (toFind == startingNodes.get(i))
            {
                return true;
            }
            // Recursively check if we can reach the
            // destination from other nodes.
            if (graph.get(startingNodes.get(i)) != null)
            if (isReachable(toFind,
                    graph.get(startingNodes.get(i)), graph))
                return true;
        }

        return false;
    }

    /**
     * The == unboxes each element, so a null in lst throws NullPointerException.
     */
    public static boolean contains(int data, ArrayList<Integer> lst)
    {
        for(int i=0; i<lst.size(); i++)
        {
            if(data == lst.get(i))
            {
                return true;
            }
        }

        return false;
    }

    public static String normalizeSigns(String exp) {
        String new_exp = "";
        boolean isRef = false;
        char lastSign = 'n';

        for (int i = 0; i < exp.length(); i++) {

            if (exp.charAt(i) == '@') {
                new_exp += exp.charAt(i);
                isRef = true;
                continue;
            }

            if (isRef && (exp.charAt(i) == '+' || exp.charAt(i) == '-') && (lastSign == 'n' || lastSign == '+')) {
                new_exp = new_exp + "" + "*1";
                isRef = false;
            } else if (isRef && (exp.charAt(i) == '%' || exp.charAt(i) == '*' || exp.charAt(i) == '/')) {
                isRef = false;
            }

            if (exp.charAt(i) == '+' || exp.charAt(i) == '-' || exp.charAt(i) == '%' || exp.charAt(i) == '*' || exp.charAt(i) == '/') {
                lastSign = exp.charAt(i);
            }

            new_exp += exp.charAt(i);

        }

        return new_exp;
    }

    /**
     * Walks exp with the same reference and last-sign tracking as normalizeSigns, but appends
     * every character unchanged and inserts nothing, so the result has the same characters as exp.
     */
    public static String normalizeOperators(String exp) {
        String new_exp = "";
        boolean isRef = false;
        char lastSign = 'n';

        for (int i = 0; i < exp.length(); i++) {

            if (exp.charAt(i) == '@') {
                new_exp += exp.charAt(i);
                isRef = true;
                continue;
            }

            if (isRef && (exp.charAt(i) == '+' || exp.charAt(i) == '-') && (lastSign == 'n' || lastSign == '+') || (isRef && (exp.charAt(i) == '%' || exp.charAt(i) == '*' || exp.charAt(i) == '/'))) {
                isRef = false;
            }

            if (exp.charAt(i) == '+' || exp.charAt(i) == '-' || exp.charAt(i) == '%' || exp.charAt(i) == '*' || exp.charAt(i) == '/') {
                lastSign = exp.charAt(i);
            }

            new_exp += exp.charAt(i);

        }

        return new_exp;
    }

    /**
     * Division never throws: 5/0 gives Infinity and 0/0 gives NaN. '%' takes a percentage, so 200
     * % 15 gives (200*15)/100 = 30.0. Any other operator throws "Invalid Operator".
     */
    public static double compute(double d1, char operator, double d2) throws Exception {

        switch (operator) {
            case '+':
                return d1 + d2;

            case '-':
                return d1 - d2;

            case '*':
                return d1 * d2;

            case '/':
                return d1 / d2;

            case '%':
                return (d1 * d2) / 100;

            default:
                throw new Exception("Invalid Operator");
        }


    }

    public static String substituteReferences(String exp, Map<Integer, String> refToValMap) {

        char[] array = exp.toCharArray();
        String all_digits = "";
        String final_exp = "";

        for (int i = 0; i < array.length; i++) {

            if (array[i] == '+') {

                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }

                final_exp = final_exp + "+";
            } else if (array[i] == '-') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }
                final_exp = final_exp + "-";

            } else if (array[i] == '*') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }
                final_exp = final_exp + "*";
            } else if (array[i] == '/') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }
                final_exp = final_exp + "/";
            } else if (array[i] == '%') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }
                final_exp = final_exp + "%";
            } else if (array[i] == '&') {
                if (!all_digits.equals("") && !all_digits.isEmpty()) {
                    final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);
                    all_digits = "";
                }
                final_exp = final_exp + "&";
            }
            else {
                all_digits = all_digits + array[i];
            }
        }

        final_exp = final_exp + resolveReference(all_digits.trim(), refToValMap);

        return final_exp;
    }

    /**
     * Returns token unchanged unless it starts with '@', in which case the rest is parsed as an
     * integer key and looked up in refToValMap. A null map, an empty token or a non-integer key
     * all give "", the last two through the catch.
     */
    public static String resolveReference(String token, Map<Integer, String> refToValMap) {
        String res = "";
        try {
            if (token.charAt(0) == '@') {
                token = token.substring(1);
                if (refToValMap != null)
                    token = refToValMap.get(Integer.parseInt(token));
                else
                    token = "";
            }
            res = token;
        } catch (Exception ex) {
            res = "";
        }

        return res;
    }
}
