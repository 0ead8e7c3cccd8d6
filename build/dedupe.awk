# awk -v names=FILE -f dedupe.awk values.xml: every attr listed in FILE (one per line) becomes a
# bare reference inside <declare-styleable> and vanishes at top level. Tag by tag (RS=">").
BEGIN { while ((getline l < names) > 0) keep[l] = 1; RS = ">" }
{
  printf "%s", out
  i = index($0, "<"); tag = i ? substr($0, i) : ""; out = $0 ">"
  if (skip) { out = ""; if (tag ~ /^<\/attr/) skip = 0; next }
  if (tag ~ /^<declare-styleable/ && tag !~ /\/$/) styl = 1
  else if (tag ~ /^<\/declare-styleable/) styl = 0
  else if (tag ~ /^<attr[ \t\n]/ && match(tag, /name="[^"]*"/)) {
    name = substr(tag, RSTART + 6, RLENGTH - 7)
    if (name in keep) {
      out = substr($0, 1, i - 1) (styl ? "<attr name=\"" name "\"/>" : "")
      skip = tag !~ /\/$/
    }
  }
}
END { if (out !~ /</) sub(/>$/, "", out); printf "%s", out }
