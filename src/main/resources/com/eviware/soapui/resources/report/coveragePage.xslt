<?xml version="1.0" encoding="UTF-8"?>
<!-- The pages of the coverage report: the project (its interfaces), an interface, and an operation with its
     messages line by line, each line or segment marked covered ("true"), not covered ("false") or covered by an
     assertion ("assertion"). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:cov="http://eviware.com/soapui/coverage" exclude-result-prefixes="cov">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="cov:projectCoverage | cov:interfaceCoverage | cov:operationCoverage">
    <html>
      <head><title><xsl:value-of select="@name"/></title><link rel="stylesheet" type="text/css" href="coverage.css"/></head>
      <body>
        <h1><xsl:value-of select="@name"/></h1>
        <xsl:if test="@interfaceName"><p>Interface: <xsl:value-of select="@interfaceName"/></p></xsl:if>
        <xsl:call-template name="coverage">
          <xsl:with-param name="coverage" select="cov:contractCoverage"/>
        </xsl:call-template>
        <xsl:if test="cov:interface">
          <table>
            <tr><th>Interface</th><th>Elements</th><th>Covered</th><th>Assertion covered</th><th>Coverage</th></tr>
            <xsl:for-each select="cov:interface">
              <tr>
                <td><a href="{@ref}"><xsl:value-of select="@name"/></a></td>
                <xsl:call-template name="cells">
                  <xsl:with-param name="coverage" select="cov:contractCoverage"/>
                </xsl:call-template>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:if>
        <xsl:for-each select="cov:message">
          <h2><xsl:value-of select="@type"/></h2>
          <xsl:call-template name="coverage">
            <xsl:with-param name="coverage" select="cov:contractCoverage"/>
          </xsl:call-template>
          <div class="message">
            <xsl:for-each select="cov:line">
              <span class="{@coverage}">
                <xsl:choose>
                  <xsl:when test="cov:segment">
                    <xsl:for-each select="cov:segment"><span class="{@coverage}"><xsl:value-of select="@text"/></span></xsl:for-each>
                  </xsl:when>
                  <xsl:otherwise><xsl:value-of select="@text"/></xsl:otherwise>
                </xsl:choose>
              </span>
              <br/>
            </xsl:for-each>
          </div>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>

  <xsl:template name="coverage">
    <xsl:param name="coverage"/>
    <table>
      <tr><th>Elements</th><th>Covered</th><th>Assertion covered</th><th>Coverage</th></tr>
      <tr>
        <xsl:call-template name="cells">
          <xsl:with-param name="coverage" select="$coverage"/>
        </xsl:call-template>
      </tr>
    </table>
  </xsl:template>

  <xsl:template name="cells">
    <xsl:param name="coverage"/>
    <td><xsl:value-of select="$coverage/@count"/></td>
    <td><xsl:value-of select="$coverage/@coverage"/></td>
    <td><xsl:value-of select="$coverage/@assertionCoverage"/></td>
    <td><xsl:value-of select="if (number($coverage/@count) gt 0) then format-number($coverage/@coverage div $coverage/@count, '0.0%') else ''"/></td>
  </xsl:template>
</xsl:stylesheet>
