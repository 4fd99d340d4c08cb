<?xml version="1.0" encoding="UTF-8"?>
<!-- package-frame.html, in the package folder: the package's test suites. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head><title>Package</title><link rel="stylesheet" type="text/css" href="../stylesheet.css"/></head>
      <body>
        <h3><a href="package-summary.html" target="classFrame"><xsl:value-of select="(//testsuite/@package)[1]"/></a></h3>
        <ul>
          <xsl:for-each select="//testsuite">
            <xsl:sort select="@name"/>
            <li><a href="{encode-for-uri(concat(@id, '_', @name, '.html'))}" target="classFrame"><xsl:value-of select="@name"/></a></li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
