/*
 * Attaches a shared style template, the styles.jrtx file in the application home's reports
 * directory, to Jasper designs. The static initializer turns the absolute path into a quoted Java
 * string literal. A single, lazily created StyleTemplateExpression returns that literal as its
 * text and only chunk, so Jasper evaluates it to the path. addGlobalStyleTemplate adds the
 * template only when the file exists and otherwise logs a warning.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;

import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.design.JRDesignReportTemplate;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.EvaluationTimeEnum;
import net.sf.jasperreports.engine.type.ExpressionTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JasperTools {
    private final static Logger log = LoggerFactory.getLogger(JasperTools.class);

    /**
     * The path is resolved once when the class loads, but the file's existence is checked again on
     * every addGlobalStyleTemplate call.
     */
    private static String stylePath = ReadyApiPaths.absolutePath(
                                                                        ReadyApiPaths.relativeToReadyApiHomeDir("reports", "styles.jrtx"));
    private static StyleTemplateExpression styleTemplateExpression = null;


    static {
        // quote the path as a string literal, doubling backslashes
        StringBuffer buf = new StringBuffer();
        buf.append('"');
        for (int c = 0; c < stylePath.length(); c++) {
            char ch = stylePath.charAt(c);
            // Each backslash is doubled so the literal evaluates back to the path; for example,
            // C:\r\styles.jrtx becomes "C:\\r\\styles.jrtx", including the quotes.
            if (ch == '\\') {
                buf.append(ch);
            }
            buf.append(ch);
        }
        buf.append('"');
        stylePathExpression = buf.toString();

        log.info("Loading global styles from ["+stylePath+"]");
    }
    /**
     * The static block above assigns this field before its declaration, which Java allows for
     * assignment. Because the declaration has no initializer, the value set in the block is kept.
     */
    private static String stylePathExpression;

    public static void addGlobalStyleTemplate(JasperDesign design) {
        if(new File(stylePath).exists()) {
            JRDesignReportTemplate template = new JRDesignReportTemplate();
            // One instance is created on first use and shared by every design that receives the
            // template.
            if(styleTemplateExpression == null) {
                styleTemplateExpression = new StyleTemplateExpression();
            }
            template.setSourceExpression(styleTemplateExpression);
            design.addTemplate(template);
        } else {
            log.warn("Missing global styles ["+stylePath+"]");
        }
    }

    private static final class StyleTemplateExpression implements JRExpression {
        private StylePathJRExpression stylePathJRExpression = new StylePathJRExpression();

        private final class StylePathJRExpression implements JRExpressionChunk {
            public String getText() {
                // The chunk reuses the outer expression's text, so both always yield the same
                // quoted path.
                return StyleTemplateExpression.this.getText();
            }

            @Override
            public Object clone() {
                // Both clone methods return the same instance instead of a copy; neither object
                // holds a field that is reassigned after construction.
                return this;
            }

            // text chunk type
            public byte getType() {
                return 1;
            }
        }

        public JRExpressionChunk[] getChunks() {
            return new JRExpressionChunk[]{ stylePathJRExpression };
        }

        public int getId() {
            return EvaluationTimeEnum.REPORT.getValue();
        }

        @Override
        public String getText() {
            return stylePathExpression;
        }

        public Class<?> getValueClass() {
            return String.class;
        }

        public String getValueClassName() {
            return String.class.getName();
        }

        @Override
        public Object clone() {
            return this;
        }

        public ExpressionTypeEnum getType() {
            return ExpressionTypeEnum.DEFAULT;
        }
    }

}
