<?xml version="1.0" encoding="UTF-8"?>
<!-- browser.html of the coverage report: the project, its interfaces and their operations, each linking to its page. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:cov="http://eviware.com/soapui/coverage" exclude-result-prefixes="cov">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="cov:projectCoverage">
    <html>
      <head><title><xsl:value-of select="@name"/></title><link rel="stylesheet" type="text/css" href="coverage.css"/></head>
      <body>
        <p><img src="project.png"/><xsl:text> </xsl:text><a href="project.html" target="page"><xsl:value-of select="@name"/></a></p>
        <ul>
          <xsl:for-each select="cov:interface">
            <li><img src="interface.png"/><xsl:text> </xsl:text><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a>
              <ul>
                <xsl:for-each select="cov:operation">
                  <li><img src="soap_operation.svg" width="16" height="16"/><xsl:text> </xsl:text><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a></li>
                </xsl:for-each>
              </ul>
            </li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
