<?xml version="1.0" encoding="UTF-8"?>
<!-- overview-summary.html: the totals of the run and its packages. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:variable name="tests" select="sum(//testsuite/@tests)"/>
    <xsl:variable name="failures" select="sum(//testsuite/@failures)"/>
    <xsl:variable name="errors" select="sum(//testsuite/@errors)"/>
    <html>
      <head><title>Summary</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
      <body>
        <h1>Test Results</h1>
        <h2>Summary</h2>
        <table>
          <tr><th>Tests</th><th>Failures</th><th>Errors</th><th>Success rate</th><th>Time (s)</th></tr>
          <tr>
            <td><a href="all-tests.html"><xsl:value-of select="$tests"/></a></td>
            <td><a href="alltests-fails.html"><xsl:value-of select="$failures"/></a></td>
            <td><a href="alltests-errors.html"><xsl:value-of select="$errors"/></a></td>
            <td><xsl:value-of select="if ($tests gt 0) then format-number(($tests - $failures - $errors) div $tests, '0.00%') else ''"/></td>
            <td><xsl:value-of select="format-number(sum(//testsuite/@time), '0.000')"/></td>
          </tr>
        </table>
        <h2>Packages</h2>
        <table>
          <tr><th>Name</th><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
          <xsl:for-each-group select="//testsuite" group-by="@package">
            <tr>
              <td><a href="{encode-for-uri(current-grouping-key())}/package-summary.html"><xsl:value-of select="current-grouping-key()"/></a></td>
              <td><xsl:value-of select="sum(current-group()/@tests)"/></td>
              <td><xsl:value-of select="sum(current-group()/@failures)"/></td>
              <td><xsl:value-of select="sum(current-group()/@errors)"/></td>
              <td><xsl:value-of select="format-number(sum(current-group()/@time), '0.000')"/></td>
            </tr>
          </xsl:for-each-group>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
