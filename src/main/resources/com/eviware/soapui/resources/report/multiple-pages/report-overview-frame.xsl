<?xml version="1.0" encoding="UTF-8"?>
<!-- overview-frame.html: the packages (projects) of the report. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head><title>Packages</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
      <body>
        <p><a href="overview-summary.html" target="classFrame">Home</a></p>
        <p><a href="allclasses-frame.html" target="classListFrame">All Test Suites</a></p>
        <h3>Packages</h3>
        <ul>
          <xsl:for-each select="distinct-values(//testsuite/@package)">
            <li><a href="{encode-for-uri(.)}/package-frame.html" target="classListFrame"><xsl:value-of select="."/></a></li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
