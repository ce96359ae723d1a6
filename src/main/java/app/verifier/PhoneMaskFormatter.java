/*
 * Formats a string against the fixed mask "+############", which is a literal plus sign followed
 * by twelve digit slots. The constructor turns the mask into one node per slot. format walks those
 * nodes with an input index: it checks and converts each input character, and fills slots past the
 * end of the input with the placeholder. The committed flag decides whether literal slots must
 * appear in the input or are inserted without consuming it.
 */
package app.verifier;

import java.text.ParseException;
import java.util.ArrayList;

public final class PhoneMaskFormatter {
    public static final MaskNode[] EMPTY_NODES = new MaskNode[0];
    public transient MaskNode[] nodes;
    /**
     * Written into every slot that the input leaves unfilled. It is a space by default.
     */
    public char placeholder;
    // When false, literal mask characters are not expected in the input value
    public boolean committed = true;

    public final class AlphaNumNode extends MaskNode {
        public AlphaNumNode() {
        }

        @Override
        public final boolean accepts(char value) {
            return Character.isLetterOrDigit(value) && super.accepts(value);
        }
    }

    public final class DigitNode extends MaskNode {
        public DigitNode() {
        }
        @Override
        public final boolean accepts(char value) {
            return Character.isDigit(value) && super.accepts(value);
        }
    }

    public final class HexNode extends MaskNode {
        public HexNode() {
        }

        @Override
        public final char convert(char value) {
            // Digits pass through and hex letters are stored in upper case, so 'a' becomes 'A'.
            return Character.isDigit(value) ? value : Character.toUpperCase(value);
        }

        @Override
        public final boolean accepts(char value) {
            switch (value) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    return super.accepts(value);
                default:
                    return false;
            }
        }
    }

    public final class LetterNode extends MaskNode {
        public LetterNode() {
        }

        @Override
        public final boolean accepts(char value) {
            return Character.isLetter(value) && super.accepts(value);
        }
    }

    public final class LiteralNode extends MaskNode {
        public final char literal;

        public LiteralNode(char value) {
            this.literal = value;
        }

        @Override
        public final char convert(char value) {
            return this.literal;
        }
    }

    public final class LowerNode extends MaskNode {
        public LowerNode() {
        }

        @Override
        public final char convert(char value) {return Character.toLowerCase(value);}

        @Override
        public final boolean accepts(char value) {
            return Character.isLetter(value) && super.accepts(value);
        }
    }

    /**
     * Base slot that accepts any character and keeps it unchanged. Subclasses narrow accepts and
     * call super.accepts, which returns true for any non-literal node.
     */
    public class MaskNode {
        public MaskNode() {
        }

        public char convert(char value) {
            return value;
        }

        public boolean accepts(char value) {
            // A literal slot accepts only its own character, because convert returns the literal
            // whatever is passed in.
            if (this instanceof LiteralNode) {
                return convert(value) == value;
            }
            return true;
        }
    }

    public final class UpperNode extends MaskNode {
        public UpperNode() {
        }

        @Override
        public final char convert(char value) {
            return Character.toUpperCase(value);
        }

        @Override
        public final boolean accepts(char value) {
            return Character.isLetter(value) && super.accepts(value);
        }
    }

    public PhoneMaskFormatter() {
        this.placeholder = ' ';
        MaskNode[] maskNodes = EMPTY_NODES;
        this.nodes = maskNodes;
        ArrayList arrayList = new ArrayList();
        String mask = "+############";
        // Mask codes: '#' is a digit, '?' a letter, 'A' a letter or digit and 'H' a hex digit. 'L'
        // and 'U' are letters converted to lower or upper case, and '*' is any character. A quote
        // makes the next character literal, and anything else is itself a literal.
        for (int i = 0; i < mask.length(); i++) {
            char charAt = mask.charAt(i);
            if (charAt != '#') {
                if (charAt != '\'') {
                    if (charAt != '*') {
                        switch (charAt) {
                            case '?':
                                arrayList.add(new LetterNode());
                                continue;
                            case 'A':
                                arrayList.add(new AlphaNumNode());
                                continue;
                            case 'H':
                                arrayList.add(new HexNode());
                                continue;
                            case 'L':
                                arrayList.add(new LowerNode());
                                continue;
                            case 'U':
                                arrayList.add(new UpperNode());
                                continue;
                            default:
                                arrayList.add(new LiteralNode(charAt));
                                continue;
                        }
                    }
                    arrayList.add(new MaskNode());
                } else if (i + 1 < mask.length()) {
                    // The quoted character is skipped by the loop, so it is not read as a code. A
                    // quote at the very end of the mask adds nothing.
                    char charAt2 = mask.charAt(i + 1);
                    arrayList.add(new LiteralNode(charAt2));
                    i++;
                }
            } else {
                arrayList.add(new DigitNode());
            }
        }
        if (!arrayList.isEmpty()) {
            MaskNode[] maskNodeArr = new MaskNode[arrayList.size()];
            this.nodes = maskNodeArr;
            arrayList.toArray(maskNodeArr);
        } else {
            this.nodes = maskNodes;
        }
    }

    public final String format(String value) throws ParseException {
        String obj = value.toString();
        StringBuilder stringBuilder = new StringBuilder();
        int[] iArr = new int[]{0};
        // The output has one character per node, 13 here, and any input beyond the last node is
        // ignored.
        for (MaskNode maskNode: this.nodes) {
            char charAt;
            if(iArr[0] < obj.length()){
                charAt = obj.charAt(iArr[0]);
            } else{charAt = 0;}
            if (maskNode instanceof LiteralNode) {
                stringBuilder.append(maskNode.convert(charAt));
                // When committed, the input must carry the literal and the index moves past it, so
                // "+44" gives "+44" plus ten placeholders. When not committed, the literal is
                // inserted and the same input character goes to the next slot, so "44" gives the
                // same result.
                if (committed) {
                    // Past the end of the input no check is made, so a short input never fails on
                    // a literal.
                    if (iArr[0] < obj.length() && charAt != maskNode.convert(charAt)) {
                        throw new ParseException("Invalid character: " + charAt, iArr[0]);
                    }
                    iArr[0] = iArr[0] + 1;
                }
            } else {
                if(iArr[0] >= obj.length()){
                    stringBuilder.append(this.placeholder);
                    // The index still advances, so later slots also see the end of the input.
                    iArr[0] = iArr[0] + 1;
                }
                else {
                    if (!maskNode.accepts(charAt)) {
                        // The error offset is the input index of the rejected character.
                        // PhoneTextWatcher uses it to delete that character.
                        throw new ParseException("Invalid character: " + charAt, iArr[0]);
                    }
                    stringBuilder.append(maskNode.convert(charAt));
                    iArr[0] = iArr[0] + 1;
                }
            }
        }
        return stringBuilder.toString();
    }
}
