<?xml version="1.0" encoding="UTF-8"?>
<!-- stylesheet.css of the multiple-page JUnit-style report. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/">
body { font-family: sans-serif; font-size: 12px; }
table { border-collapse: collapse; width: 100%; margin-bottom: 16px; }
th, td { border: 1px solid #ccc; padding: 3px 6px; text-align: left; vertical-align: top; }
th { background: #e0e8f0; }
tr.failed td { color: #a00; }
pre { margin: 0; white-space: pre-wrap; }
ul { list-style: none; padding-left: 4px; }
  </xsl:template>
</xsl:stylesheet>
