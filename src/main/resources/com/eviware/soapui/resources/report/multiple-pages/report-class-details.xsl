<?xml version="1.0" encoding="UTF-8"?>
<!-- The page of one test suite (tsName), in the package folder: its test cases, all of them or only those with
     errors or failures (fileType "all", "errors" or "fails"). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="tsName"/>
  <xsl:param name="fileType" select="'all'"/>

  <xsl:template match="/">
    <xsl:variable name="suite" select="(//testsuite[@name = $tsName])[1]"/>
    <html>
      <head><title>Test Suite <xsl:value-of select="$tsName"/></title><link rel="stylesheet" type="text/css" href="../stylesheet.css"/></head>
      <body>
        <h1>Test Suite <xsl:value-of select="$tsName"/></h1>
        <p><a href="package-summary.html">Package <xsl:value-of select="$suite/@package"/></a></p>
        <table>
          <tr><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
          <tr>
            <td><xsl:value-of select="$suite/@tests"/></td>
            <td><xsl:value-of select="$suite/@failures"/></td>
            <td><xsl:value-of select="$suite/@errors"/></td>
            <td><xsl:value-of select="if ($suite/@time) then format-number($suite/@time, '0.000') else ''"/></td>
          </tr>
        </table>
        <table>
          <tr><th>Test Case</th><th>Status</th><th>Time (s)</th><th>Message</th></tr>
          <xsl:for-each select="$suite/testcase[$fileType = 'all' or ($fileType = 'errors' and error) or ($fileType = 'fails' and failure)]">
            <tr class="{if (failure or error) then 'failed' else 'passed'}">
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="if (error) then 'Error' else if (failure) then 'Failed' else 'Passed'"/></td>
              <td><xsl:value-of select="if (@time) then format-number(@time, '0.000') else ''"/></td>
              <td><b><xsl:value-of select="(failure, error)/@message"/></b><pre><xsl:value-of select="(failure, error)"/></pre></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
