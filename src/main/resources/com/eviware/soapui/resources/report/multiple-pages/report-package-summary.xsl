<?xml version="1.0" encoding="UTF-8"?>
<!-- package-summary.html, in the package folder: the package's test suites with their totals. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head><title>Package Summary</title><link rel="stylesheet" type="text/css" href="../stylesheet.css"/></head>
      <body>
        <h1>Package <xsl:value-of select="(//testsuite/@package)[1]"/></h1>
        <table>
          <tr><th>Test Suite</th><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
          <xsl:for-each select="//testsuite">
            <tr class="{if (number(@failures) gt 0 or number(@errors) gt 0) then 'failed' else 'passed'}">
              <td><a href="{encode-for-uri(concat(@id, '_', @name, '.html'))}"><xsl:value-of select="@name"/></a></td>
              <td><xsl:value-of select="@tests"/></td>
              <td><xsl:value-of select="@failures"/></td>
              <td><xsl:value-of select="@errors"/></td>
              <td><xsl:value-of select="if (@time) then format-number(@time, '0.000') else ''"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
