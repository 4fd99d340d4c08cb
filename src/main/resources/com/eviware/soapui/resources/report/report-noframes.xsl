<?xml version="1.0" encoding="UTF-8"?>
<!-- The JUnit-style report on one printable page: totals, then each test suite with its test cases. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="output.dir"/>

  <xsl:template match="/">
    <html>
      <head>
        <title>Test Results</title>
        <style>
          body { font-family: sans-serif; font-size: 12px; }
          table { border-collapse: collapse; width: 100%; margin-bottom: 16px; }
          th, td { border: 1px solid #ccc; padding: 3px 6px; text-align: left; vertical-align: top; }
          th { background: #e0e8f0; }
          tr.failed td { color: #a00; }
          pre { margin: 0; white-space: pre-wrap; }
        </style>
      </head>
      <body>
        <h1>Test Results</h1>
        <table>
          <tr><th>Test Suites</th><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
          <tr>
            <td><xsl:value-of select="count(//testsuite)"/></td>
            <td><xsl:value-of select="sum(//testsuite/@tests)"/></td>
            <td><xsl:value-of select="sum(//testsuite/@failures)"/></td>
            <td><xsl:value-of select="sum(//testsuite/@errors)"/></td>
            <td><xsl:value-of select="format-number(sum(//testsuite/@time), '0.000')"/></td>
          </tr>
        </table>
        <xsl:for-each select="//testsuite">
          <h2><xsl:value-of select="@name"/></h2>
          <table>
            <tr><th>Test Case</th><th>Status</th><th>Time (s)</th><th>Message</th></tr>
            <xsl:for-each select="testcase">
              <tr class="{if (failure) then 'failed' else 'passed'}">
                <td><xsl:value-of select="@name"/></td>
                <td><xsl:value-of select="if (failure) then 'Failed' else 'Passed'"/></td>
                <td><xsl:value-of select="if (@time) then format-number(@time, '0.000') else ''"/></td>
                <td><b><xsl:value-of select="failure/@message"/></b><pre><xsl:value-of select="failure"/></pre></td>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
