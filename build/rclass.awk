# awk -v pkg=P [-v alt=PREFIX] -f rclass.awk APP_R.txt LIB_R.txt > R.java
# The library's symbols (LIB_R.txt), valued as in the final app (APP_R.txt from aapt
# --output-text-symbols); with alt, "layout X" takes the value of "layout PREFIXX" when that exists.
NR == FNR { v[$2 " " $3] = substr($0, index($0, $4)); next }
FNR == 1 { printf "package %s;\n\npublic final class R {\n", pkg }
{
  k = $2 " " $3
  if (alt != "" && $2 == "layout" && (("layout " alt $3) in v)) k = "layout " alt $3
  if (!(k in v)) { print "rclass.awk: " pkg " " k " not in app R.txt" > "/dev/stderr"; next }
  if ($2 != type) { if (type != "") print "  }"; type = $2; printf "  public static final class %s {\n", type }
  printf "    public static final %s %s = %s;\n", $1, $3, v[k]
}
END { if (type != "") print "  }"; if (FNR) print "}" }
