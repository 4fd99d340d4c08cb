<?xml version="1.0" encoding="UTF-8"?>
<!-- allclasses-frame.html: every test suite, each linking to its page in its package folder. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head><title>All Test Suites</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
      <body>
        <h3>Test Suites</h3>
        <ul>
          <xsl:for-each select="//testsuite">
            <xsl:sort select="@name"/>
            <li><a href="{encode-for-uri(@package)}/{encode-for-uri(concat(@id, '_', @name, '.html'))}" target="classFrame"><xsl:value-of select="@name"/></a></li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
