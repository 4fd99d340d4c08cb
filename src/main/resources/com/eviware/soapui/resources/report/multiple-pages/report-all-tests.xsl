<?xml version="1.0" encoding="UTF-8"?>
<!-- The page of the multiple-page JUnit-style report that lists: All Tests. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head><title>All Tests</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
      <body>
        <h1>All Tests</h1>
        <table>
          <tr><th>Test Suite</th><th>Test Case</th><th>Status</th><th>Time (s)</th><th>Message</th></tr>
          <xsl:for-each select="//testsuite/testcase">
            <tr class="{if (failure or error) then 'failed' else 'passed'}">
              <td><a href="{encode-for-uri(../@package)}/{encode-for-uri(concat(../@id, '_', ../@name, '.html'))}"><xsl:value-of select="../@name"/></a></td>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="if (error) then 'Error' else if (failure) then 'Failed' else 'Passed'"/></td>
              <td><xsl:value-of select="if (@time) then format-number(@time, '0.000') else ''"/></td>
              <td><xsl:value-of select="(failure, error)/@message"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
