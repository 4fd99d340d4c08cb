<?xml version="1.0" encoding="UTF-8"?>
<!-- index.html of the multiple-page JUnit-style report: the package and test suite lists beside the summary. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="output.dir"/>

  <xsl:template match="/">
    <html>
      <head><title>Test Results</title></head>
      <frameset cols="20%,80%">
        <frameset rows="30%,70%">
          <frame src="overview-frame.html" name="packageListFrame"/>
          <frame src="allclasses-frame.html" name="classListFrame"/>
        </frameset>
        <frame src="overview-summary.html" name="classFrame"/>
      </frameset>
    </html>
  </xsl:template>
</xsl:stylesheet>
